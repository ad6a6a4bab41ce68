/*
 * Handles the server reply to a login started from the fast-register confirm dialog. The wait
 * dialog is closed first on both success and error. A code of 200 stores the returned user on the
 * account, saves it, marks the app logged in, logs an analytics event and hands the session id to
 * the dialog.
 */
package app.account;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

public class DialogLoginResponseCallback extends HttpCallback {

    public final FastRegisterConfirmDialog dialog;
    public final UserAccount account;

    public DialogLoginResponseCallback(FastRegisterConfirmDialog dialog, UserAccount account) {
        this.dialog = dialog;
        this.account = account;
    }

    @Override
    public void onSuccess(Object response) {
        dialog.dismissDialog();
        LoginBean result = (LoginBean) response;
        if (result.getCode() == 200) {
            account.setUser(result.getContent());
            AppHelper.saveAccount(dialog.activity, account);
            AppHelper.onLoggedIn(dialog.activity);
            AnalyticsTracker.getInstance().logEvent("login", "login");
            dialog.onLoginSuccess(account, result.getContent().getSid());
        }
        // The server message is shown for any code, so a 200 that carries a message both logs in
        // and displays it.
        if (result.getMessage() != null && result.getMessage().length() > 0) {
            AppHelper.showMessage(dialog.activity, result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onError(Throwable ex) {
        dialog.dismissDialog();
        dialog.showNetworkError();
    }
}
