/*
 * Handles the reply to the login request that RegisterView sends after a successful registration.
 * It hides the progress dialog and shows any server message. On code 200 it stores the account
 * with its new user id, marks the session logged in, logs an analytics event, and hands the
 * account and session id back to the view.
 */
package app.account;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;

import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

public class LoginCallback extends HttpCallback {
    public final RegisterView view;
    public final UserAccount account;

    public LoginCallback(RegisterView view, UserAccount account) {
        super();
        this.view = view;
        this.account = account;
    }

    @Override
    public void onSuccess(Object result) {
        this.view.dismissDialog();
        LoginBean loginBean = (LoginBean) result;
        if (loginBean.getMessage() != null && loginBean.getMessage().length() > 0) {
            AppHelper.showMessage(this.view.activity, loginBean.getCode(), loginBean.getMessage());
        }

        // Only code 200 counts as success; any other code ends after the message above and leaves
        // the registration screen open.
        if (loginBean.getCode() == 200) {
            this.account.setUserId(loginBean.getContent().getUserId());
            AppHelper.saveAccount(this.view.activity, this.account);
            AppHelper.onLoggedIn(this.view.activity);
            AnalyticsTracker.getInstance().logEvent("login", "login");
            this.view.onLoginSuccess(this.account, loginBean.getContent().getSid());
        }
    }

    @Override
    public void onError(Throwable t) {
        this.view.dismissDialog();
        this.view.showNetworkError();
    }
}
