/*
 * Turns the automatic-login response into the SDK's login outcome. On code 200 the account is
 * saved, the user is set and SUCCESS is reported. On 552 for account type 3, Facebook login starts
 * again with a callback wrapping this one. Every other code, or a network error, removes the
 * overlay and reports FAILED. Each path calls onLogin once, except the Facebook retry, which
 * leaves the report to that retry.
 */
package app.account;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.LoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.model.User;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;
import app.payment.FacebookManager;

/**
 * Automatic login HTTP callback processing
 */
public class AutoLoginResponseCallback extends HttpCallback {
    public final AutoLoginView view;

    public AutoLoginResponseCallback(AutoLoginView view) {
        this.view = view;
    }

    @Override public void onSuccess(Object response) {
        LoginBean bean = (LoginBean) response;
        // 200 means logged in: the overlay goes first, then the account is saved and the SDK
        // listener is told last.
        if (bean.getCode() == 200) {
            view.removeView();
            AppHelper.saveUser(view.activity, view.getAccount());

            // The floating button is created only when the server asks for float model 1.
            if (bean.getContent().getFloatModel() == 1) {
                Floating.getInstance().createFloat(view.activity);
            }

            // The user id and sid come from the server, but the name is the one the saved account
            // holds, not content.userName.
            User user = new User(bean.getContent().getUserId(), view.getAccount().getUserName(), bean.getContent().getSid());
            LDSDK.getInstance().setUser(user);

            AppHelper.onLoggedIn(view.activity);
            AnalyticsTracker.getInstance().logEvent("login", "login");
            LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user, "");
        } else if (bean.getCode() == 552) {
            if (view.getAccount().getAccountType() == 3) { // 重新授权
                // The overlay stays up and onLogin is not called on this path; the Facebook answer
                // goes to AutoLoginCallback, which is given this callback.
                FacebookManager.getInstance().login(new AutoLoginCallback(this));
            } else {
                // Only a Facebook account can be authorized again; any other login ends here.
                view.removeView();
                LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, bean.getMessage() + "");
            }
        } else {
            view.removeView();
            // A null or empty message shows no toast, yet onLogin is still called.
            if (bean.getMessage() != null && bean.getMessage().length() > 0) {
                AppHelper.showMessage(view.activity, bean.getCode(), bean.getMessage());
            }
            // Adding "" turns a null message into the text "null", never a null string.
            LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, bean.getMessage() + "");
        }
    }

    @Override public void onError(Throwable throwable) {
        view.removeView();
        view.showNetworkError();
        // Every network failure is reported to the game as a failed login (code 0) after the
        // overlay is removed.
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, throwable.getMessage() + "");
    }
}
