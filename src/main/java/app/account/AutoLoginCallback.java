package app.account;

import android.view.View;

import com.abc.def.model.UserAccount;

import app.billing.AppHelper;
import app.payment.FacebookManager;

/**
 * Automatic login Facebook authorization callback
 */
public class AutoLoginCallback implements FacebookManager.LoginListener {
    public final AutoLoginResponseCallback callback;

    public AutoLoginCallback(AutoLoginResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLogin(UserAccount account) {
        // The user id is cleared and the new Facebook token stored before the retry, so the login
        // is sent with the fresh token.
        callback.view.getAccount().setUserId("");
        callback.view.getAccount().setToken(account.getToken());
        callback.view.performLogin();
    }

    @Override
    public void error() {
        // On failure the tip stays visible and the switch button shows again, so the person can
        // switch account; no other automatic attempt is made.
        callback.view.getTipLayout().setVisibility(View.VISIBLE);
        callback.view.getSwitchButton().setVisibility(View.VISIBLE);
        callback.view.getSwitchButton().setEnabled(true);
        callback.view.getSwitchButton().setText(AppHelper.getString(callback.view.activity, "mht_login_auto_button"));
    }
}
