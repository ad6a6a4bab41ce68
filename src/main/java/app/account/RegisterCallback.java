/*
 * Handles the server reply to the self-registration request. On code 200 it reports the
 * registration to AppsFlyer and the analytics tracker, starts an automatic login with the same
 * account through RegisterView.loginAfterRegister, and reports success to the SDK listener. Any
 * other code, or a network error, hides the dialog, shows the message or a network error, and
 * reports failure.
 */
package app.account;

import android.content.Context;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.BaseBean;
import com.abc.def.model.UserAccount;
import com.appsflyer.AppsFlyerLib;

public class RegisterCallback extends HttpCallback {
    public final RegisterView view;
    public final UserAccount account;

    public RegisterCallback(RegisterView view, UserAccount account) {
        super();
        this.view = view;
        this.account = account;
    }

    @Override
    public void onSuccess(Object result) {
        BaseBean bean = (BaseBean) result;
        // The progress dialog stays up on success because the follow-up login reuses it, and
        // LoginCallback dismisses it.
        if (bean.getCode() == 200) {
            Context applicationContext = this.view.activity.getApplicationContext();
            AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_complete_registration", null);
            AnalyticsTracker.getInstance().logEvent("sign_up", "register");
            RegisterView.loginAfterRegister(this.view, this.account);
            LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS, "");
        } else {
            this.view.dismissDialog();
            if (bean.getMessage() != null && bean.getMessage().length() > 0) {
                AppHelper.showMessage(this.view.activity, bean.getCode(), bean.getMessage());
            }
            LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, bean.getMessage());
        }
    }

    @Override
    public void onError(Throwable t) {
        this.view.dismissDialog();
        LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, "");
        this.view.showNetworkError();
    }
}
