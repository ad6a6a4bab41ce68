/*
 * Base for the account overlays: it builds a wait dialog whose cancel aborts the current
 * requester, holds window layout params, and adds or removes a root view through the activity's
 * window manager. Subclasses such as AutoLoginView and UserCenterView inflate rootView, call
 * setBackKeyListener, then add it to windowManager; removeView dismisses the dialog and takes the
 * view off again. buildLoginParams assembles the signed login map used by both the login and the
 * bind requests, and onLoginSuccess saves the account, closes the view and hands a User to the SDK
 * listener.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.compon.Floating;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;

import java.util.HashMap;
import java.util.Map;

import app.billing.AppHelper;
import app.device.DeviceKeyUtils;
import app.net.http.HttpRequestBuilder;
import app.payment.ApiConfig;

@SuppressWarnings({"WeakerAccess"})
public class BaseView {
    // Static, so every instance shares it and each new view replaces it with its own activity's
    // window manager.
    public static WindowManager windowManager;

    public Activity activity;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public WaitDialog dialog;
    // Holds the latest request only; DialogCancelListener cancels whatever is stored here when the
    // wait dialog is cancelled.
    public HttpRequestBuilder requester;

    public ImageView backButton;
    public ImageView closeButton;

    public BaseView(Activity activity) {
        this.activity = activity;
        dialog = new WaitDialog(this.activity, AppHelper.getResourceId(this.activity, "style", "mht_dialog_style"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling the cancelable wait dialog, e.g. with the back key, aborts the pending
        // request.
        dialog.setOnCancelListener(new DialogCancelListener(this));

        windowManager = this.activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    public void bindTitleViews(View root) {
        backButton = root.findViewById(AppHelper.getResourceId(activity, "id", "title_back"));
        ImageView titleLogo = root.findViewById(AppHelper.getResourceId(activity, "id", "title_logo"));
        closeButton = root.findViewById(AppHelper.getResourceId(activity, "id", "title_close"));
        TextView skipButton = root.findViewById(AppHelper.getResourceId(activity, "id", "title_skip"));
    }

    public void hideBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }
    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void removeView() {
        // Exceptions, such as one for a rootView that was never added, are printed rather than
        // thrown, so removeView may be called more than once.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            windowManager.removeViewImmediate(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showNetworkError() {
        Toast.makeText(activity, AppHelper.getString(activity, "mht_network_err"), Toast.LENGTH_SHORT).show();
    }

    public void setBackKeyListener(View rootView, BackPressedListener listener) {
        // The root must be focusable and focused for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this, listener));
    }

    // The password goes through hash twice; changing the count changes what the server
    // receives. style null is sent as "".
    public Map buildLoginParams(UserAccount account, String style, Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("platfromId", account.getAccountType());
        params.put("userName", account.getUserName());
        params.put("passWord", AppHelper.hash(AppHelper.hash(account.getPassWord())));
        params.put("userId", account.getUserId());
        params.put("bindType", account.getBindType());
        params.put("token", account.getToken());
        params.put("appId", ApiConfig.appId);
        params.put("channelId", ApiConfig.channelId);
        params.put("style", style == null ? "" : style);
        // Device fields are read through the activity field; the context argument is used only for
        // the openUDID key.
        params.put("imei", AppHelper.getImei(activity));
        params.put("androidId", AppHelper.getAndroidId(activity));
        params.put("mac", AppHelper.getMacAddress(activity));
        params.put("model", AppHelper.getDeviceModel());
        params.put("packName", activity.getPackageName());
        params.put("language", AppHelper.getLanguage(activity));
        params.put("sdkVersion", "1.1.4");
        params.put("oaid", LDSDK.getInstance().getOaid());
        params.put("openUDID", AppHelper.hash(DeviceKeyUtils.getKey(context)));
        // The signature is computed over the map as filled so far, so it must stay the last entry;
        // anything added after it is not signed.
        params.put("sign", AppHelper.sign(params));
        Log.e("hwsdk", " buildLoginPostParams: userName: " + account.getUserName());
        return params;
    }

    public void onLoginSuccess(UserAccount account, String sid) {
        AppHelper.saveUser(activity, account);
        removeView();
        // The view is removed before the floating button is created and before the SDK listener
        // hears SUCCESS with a User carrying the server's sid.
        if (account.getFloatModel() == 1) {
            Floating.getInstance().createFloat(activity);
        }
        User user = new User(account.getUserId(), account.getUserName(), sid);
        LDSDK.getInstance().setUser(user);
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user, null);
    }

    interface BackPressedListener { void onBackPressed(); }
}
