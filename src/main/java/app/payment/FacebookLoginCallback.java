/*
 * Receives the Facebook login result for FacebookManager and forwards it to that manager's current
 * loginListener, so login must set the listener before any callback fires. On success the access
 * token string is wrapped in a UserAccount. On cancel or error a localized toast is shown on the
 * manager's activity, and then failure is reported through error().
 */
package app.payment;

import android.widget.Toast;

import app.billing.AppHelper;

import com.abc.def.model.UserAccount;
import com.abc.def.utils.SDKLogger;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * FB login callback:
 * onSuccess → wraps AccessToken in UserAccount(3, token);
 * onCancel  → Toast + error callback;
 * onError   → Toast + error callback.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    public final FacebookManager owner;

    public FacebookLoginCallback(FacebookManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken accessToken = result.getAccessToken();
        // Uses the same first argument 3 that FacebookManager.login uses when it reuses an
        // unexpired token, so both paths build the same kind of account.
        owner.loginListener.onLogin(new UserAccount(3, accessToken.getToken()));
    }

    @Override
    public void onCancel() {
        SDKLogger.d("FBLogin onCancel");
        Toast.makeText(owner.activity,
                AppHelper.getString(owner.activity, "mht_login_third_auth_cancel"),
                Toast.LENGTH_SHORT).show();
        owner.loginListener.error();
    }

    @Override
    public void onError(FacebookException error) {
        SDKLogger.d("FBLogin err:" + error.getMessage());
        Toast.makeText(owner.activity,
                AppHelper.getString(owner.activity, "mht_login_third_auth_failed"),
                Toast.LENGTH_SHORT).show();
        owner.loginListener.error();
    }
}
