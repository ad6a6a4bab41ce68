/*
 * Completes a login started through the chooser's performLogin. On code 200 the account gets the
 * returned user and an empty token, and the app is marked logged in. Login and sign-up events are
 * logged, and the session id goes to the chooser. An error only closes the wait dialog and shows a
 * network toast.
 */
package app.account;

import android.widget.Toast;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;
import app.payment.ApiConfig;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

public class LoginResponseCallback extends HttpCallback {

    public final LoginChooseView loginView;
    public final UserAccount account;

    public LoginResponseCallback(LoginChooseView loginView, UserAccount userAccount) {
        this.loginView = loginView;
        account = userAccount;
    }

    @Override
    public void onSuccess(Object response) {
        loginView.dismissDialog();
        LoginBean result = (LoginBean) response;
        if (result.getCode() == 200) {
            account.setUser(result.getContent());
            account.setToken("");
            AppHelper.onLoggedIn(loginView.activity);
            AnalyticsTracker.getInstance().logEvent("login", "login");
            AnalyticsTracker.getInstance().logEvent("sign_up", "register");
            try {
                // The fb_register preference is empty only until the first successful login on
                // this install. Setting it to 1 means the registration tracking event is sent
                // once. Any failure in this block is swallowed so it cannot stop the login.
                if (AppHelper.getPreference(loginView.activity, "fb_register", "").toString().equals("")) {
                    AppHelper.putPreference(loginView.activity, "fb_register", "1");
                    AnalyticsTracker.getInstance().trackAdjustEvent(ApiConfig.adjustFbRegisterToken);
                }
            } catch (Exception e) {
            }
            loginView.onLoginSuccess(account, result.getContent().getSid());
        }
        if (result.getMessage() != null && result.getMessage().length() > 0) {
            AppHelper.showMessage(loginView.activity, result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onError(Throwable ex) {
        loginView.dismissDialog();
        Toast.makeText(
                loginView.activity,
                AppHelper.getString(loginView.activity, "mht_network_err"),
                Toast.LENGTH_SHORT)
                .show();
    }
}
