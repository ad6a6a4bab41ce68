/*
 * Handles the login reply that ResetPwdView uses to check the current password. On code 200 it
 * closes that screen, copies the returned user content into the account, marks the session logged
 * in, logs a login event, and opens ResetPwd2View with source 1. Unlike LoginCallback, any server
 * message is shown after that switch.
 */
package app.account;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;

import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

public class ResetPwdCallback extends HttpCallback {
    public final ResetPwdView view;
    public final UserAccount account;

    public ResetPwdCallback(ResetPwdView view, UserAccount account) {
        super();
        this.view = view;
        this.account = account;
    }

    @Override
    public void onSuccess(Object result) {
        this.view.dismissDialog();
        LoginBean loginBean = (LoginBean) result;
        if (loginBean.getCode() == 200) {
            this.view.removeView();
            this.account.setUser(loginBean.getContent());
            AppHelper.onLoggedIn(this.view.activity);
            AnalyticsTracker.getInstance().logEvent("login", "login");
            new ResetPwd2View(this.view.activity, this.account, 1);
        }
        if (loginBean.getMessage() != null && loginBean.getMessage().length() > 0) {
            AppHelper.showMessage(this.view.activity, loginBean.getCode(), loginBean.getMessage());
        }
    }

    @Override
    public void onError(Throwable t) {
        this.view.dismissDialog();
        this.view.showNetworkError();
    }
}
