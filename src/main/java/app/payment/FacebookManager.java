package app.payment;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.abc.def.model.UserAccount;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

/**
 * Facebook login and link sharing.
 * Login reuses a valid AccessToken as UserAccount(3, token), otherwise starts LoginManager;
 * Share is implemented with ShareLinkContent.
 */
public class FacebookManager {

    public interface LoginListener {
        void onLogin(UserAccount account);

        void error();
    }

    public static FacebookManager instance;

    public CallbackManager callbackManager;

    /**
     * Activity reference for login calls.
     */
    public Activity activity;

    public LoginListener loginListener;

    /** Get Singleton Instance */
    public static synchronized FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * do 登录
     * @param listener 回调
     */
    public void login(LoginListener listener) {
        // The listener is stored first, because both the cached path and the later login callbacks
        // report through it.
        loginListener = listener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached, unexpired token skips the login UI and is reported at once as UserAccount(3,
        // token).
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            loginListener.onLogin(new UserAccount(3, accessToken.getToken()));
            // The token itself is kept out of the log.
            Log.e("hwsdk", " accessToken: <hidden>");
        } else {
            // activity must be set before login is called.
            LoginManager.getInstance().logInWithReadPermissions(
                    activity,
                    Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * do 分享
     * @param activity 分享事件的activity
     * @param key 未使用
     * @param shareUrl 分享的链接
     */
    public void share(Activity activity, int key, String shareUrl) {
        ShareDialog shareDialog = new ShareDialog(activity);
        // callbackManager must be assigned before share, because the dialog registers its callback
        // on it.
        shareDialog.registerCallback(callbackManager, new FacebookShareCallback(this));
        // If the dialog cannot show link content, share does nothing and no callback fires.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();
            shareDialog.show(content);
        }
    }
}
