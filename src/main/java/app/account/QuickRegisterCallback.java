/*
 * Handles the quick-register response for a QuickRegisterView. On code 200 it closes the page,
 * sends registration events to AppsFlyer and the analytics tracker, opens a confirm dialog with
 * the typed credentials and reports SUCCESS to the SDK listener. Any non-empty server message is
 * shown afterwards. A network error reports FAILED and leaves the page showing its error.
 */
package app.account;

import android.content.Context;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.BaseBean;
import com.appsflyer.AppsFlyerLib;

/**
 * Callback for register user
 *
 */
@SuppressWarnings("all")
public class QuickRegisterCallback extends HttpCallback {
    public final QuickRegisterView registerPage;

    public QuickRegisterCallback(QuickRegisterView registerPage) {
        this.registerPage = registerPage;
    }

    @Override
    public void onSuccess(Object body) {
        // The progress dialog is dismissed for every response, before the code is checked.
        registerPage.dismissDialog();
        BaseBean bean = (BaseBean) body;
        // Only code 200 counts as registered; other codes leave the page open and never call
        // onRegister.
        if (bean.getCode() == 200) {
            registerPage.removeView();
            Context applicationContext = registerPage.activity.getApplicationContext();
            AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_complete_registration", null);
            AnalyticsTracker.getInstance().logEvent("sign_up", "register");
            // The confirm dialog shows the same username and password the user typed on the
            // register page.
            String username = QuickRegisterView.getAccountInput(registerPage).getText().toString();
            String password = QuickRegisterView.getPasswordInput(registerPage).getText().toString();
            // Only constructed; the instance is not kept here.
            new FastRegisterConfirmDialog(registerPage.activity, username, password);
            LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS, "");
        }
        // A non-empty server message is shown for any code, success included.
        if (bean.getMessage() != null && bean.getMessage().length() > 0) {
            AppHelper.showMessage(registerPage.activity, bean.getCode(), bean.getMessage());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        registerPage.dismissDialog();
        // Network failures report FAILED with an empty message, then show the page's error.
        LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, "");
        registerPage.showNetworkError();
    }
}
