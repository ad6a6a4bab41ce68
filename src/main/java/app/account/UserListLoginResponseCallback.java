/*
 * Completes a name-and-password login from the account list screen. On code 200 the account gets
 * the returned user, is moved to the front of the stored accounts and is saved. The app is then
 * marked logged in, an event is logged and the session id goes to the view. An error closes the
 * wait dialog and shows the network error.
 */
package app.account;

import android.util.Log;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;
import app.view.ViewUtils;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

public class UserListLoginResponseCallback extends HttpCallback {

    public final LoginUserListView view;
    public final UserAccount account;

    public UserListLoginResponseCallback(LoginUserListView view, UserAccount account) {
        this.view = view;
        this.account = account;
    }

    @Override
    public void onSuccess(Object response) {
        view.dismissDialog();
        LoginBean result = (LoginBean) response;
        if (result.getCode() == 200) {
            account.setUser(result.getContent());
            // Removing any match before addFirst keeps one entry per account, with the newest
            // first; for example, stored [B, A] becomes [A, B] after logging in as A.
            if (LoginUserListView.accountsOf(view).isContain(account)) {
                LoginUserListView.accountsOf(view).remove(account);
            }
            LoginUserListView.accountsOf(view).addFirst(account);
            AppHelper.saveAccounts(view.activity, LoginUserListView.accountsOf(view));
            AppHelper.onLoggedIn(view.activity);
            AnalyticsTracker.getInstance().logEvent("login", "login");
            view.onLoginSuccess(account, result.getContent().getSid());
        }
        if (result.getMessage() != null && result.getMessage().length() > 0) {
            AppHelper.showMessage(view.activity, result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onError(Throwable ex) {
        Log.e("test_hw", ViewUtils.newStringBuilder("onFailed: ").append(ex.toString()).toString());
        view.dismissDialog();
        view.showNetworkError();
    }
}
