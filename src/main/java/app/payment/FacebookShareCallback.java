/*
 * Reports the outcome of a Facebook link share. Success is only logged, while cancel and error are
 * logged and also show a short toast on the owner's activity. No result goes back to the caller of
 * share(), so these toasts are the only signal.
 */
package app.payment;

import android.widget.Toast;

import app.billing.AppHelper;

import com.abc.def.utils.SDKLogger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Facebook share callback: handles success / cancel / error for link sharing.
 */
public class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

    public final FacebookManager owner;

    public FacebookShareCallback(FacebookManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        SDKLogger.d("FB Share Success!");
    }

    @Override
    public void onCancel() {
        SDKLogger.d("FB Share Cancel!");
        // Reuses the login cancel and failure strings, so share messages read the same as the
        // login messages.
        Toast.makeText(owner.activity,
                AppHelper.getString(owner.activity, "mht_login_third_auth_cancel"),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        SDKLogger.d("FB Share Error:" + error.getLocalizedMessage());
        Toast.makeText(owner.activity,
                AppHelper.getString(owner.activity, "mht_login_third_auth_failed"),
                Toast.LENGTH_SHORT).show();
    }
}
