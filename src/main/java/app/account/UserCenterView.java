/*
 * User center overlay built from the stored account: the constructor picks which rows and labels
 * to show from the account type and bind type, wires the buttons, requests a customer-service
 * token and adds the view to the window. Clicks close the view, start a Facebook bind, ask before
 * switching account, open password reset, open or share the Facebook page, or open a Messenger
 * chat. bindAccount posts the login parameters to the bind URL and BindCallback updates this view,
 * while TokenCallback writes into userToken.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.bean.LoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.model.UserAccount;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;
import app.payment.FacebookManager;
import app.view.ViewUtils;

/**
 * User center interface
 */
public class UserCenterView extends BaseView implements View.OnClickListener, BaseView.BackPressedListener {

    /**
     * Starts empty and is replaced only when the token request returns code 200.
     */
    public String userToken = "";
    public TextView accountText;
    public TextView thirdTypeText;
    public TextView bindThirdText;
    public UserAccount account;
    /**
     * Same activity as the base field; the package getters here are what BindCallback reads.
     */
    public Activity hostActivity;

    TextView getThirdTypeText() {
        return thirdTypeText;
    }

    TextView getBindThirdText() {
        return bindThirdText;
    }

    UserAccount getAccount() {
        return account;
    }

    Activity getHostActivity() {
        return hostActivity;
    }

    public UserCenterView(Activity activity) {
        super(activity);
        hostActivity = activity;
        // Read from storage rather than from the SDK user, though the token request below needs
        // the SDK user to be set.
        account = AppHelper.getUserAccount(hostActivity);
        if (rootView != null) {
            removeView();
        }
        rootView = LayoutInflater.from(hostActivity).inflate(AppHelper.getResourceId(hostActivity, "layout", "mht_user_center"), null);
        accountText = rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "account"));
        thirdTypeText = rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "center_type_third"));
        bindThirdText = rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "center_bind_third"));

        // Type 1 shows the account row and the reset password row; only bind type 1 makes the bind
        // link clickable, with the unbound text underlined over its full length.
        if (account.getAccountType() == 1) {
            rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
            accountText.setText(account.getUserName());

            if (account.getBindType() == 1) { // 没有绑定任何第三方，需要进行第三方绑定
                String bindThird = AppHelper.getString(hostActivity, "mht_user_center_unbound");
                SpannableString spannableString = new SpannableString(bindThird);
                spannableString.setSpan(new UnderlineSpan(), 0, bindThird.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                bindThirdText.setText(spannableString);
                bindThirdText.setOnClickListener(this);
            } else if (account.getBindType() == 2) {
                thirdTypeText.setText(AppHelper.getString(hostActivity, "mht_user_center_google"));
                bindThirdText.setText(AppHelper.getString(hostActivity, "mht_user_center_bound"));
            } else if (account.getBindType() == 3) {
                bindThirdText.setText(AppHelper.getString(hostActivity, "mht_user_center_bound"));
            }
            rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "center_reset_pwd_ll")).setVisibility(View.VISIBLE);
        } else if (account.getAccountType() == 2) {
            if (account.getBindType() == 2) {
                rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
                accountText.setText(account.getUserName());
                bindThirdText.setText(AppHelper.getString(hostActivity, "mht_user_center_bound"));
            } else {
                bindThirdText.setText(account.getThirdName());
            }
            thirdTypeText.setText(AppHelper.getString(hostActivity, "mht_user_center_google"));
        } else if (account.getAccountType() == 3) {
            if (account.getBindType() == 3) {
                rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
                accountText.setText(account.getUserName());
                bindThirdText.setText(AppHelper.getString(hostActivity, "mht_user_center_bound"));
            } else {
                bindThirdText.setText(account.getThirdName());
            }
        }

        ViewUtils.setClickListener(hostActivity, "id", "close", rootView, this);
        ViewUtils.setClickListener(hostActivity, "id", "account_switch", rootView, this);
        ViewUtils.setClickListener(hostActivity, "id", "center_reset_pwd", rootView, this);
        ViewUtils.setClickListener(hostActivity, "id", "center_focus_fb", rootView, this);
        ViewUtils.setClickListener(hostActivity, "id", "center_share_fb", rootView, this);
        rootView.findViewById(AppHelper.getResourceId(hostActivity, "id", "contact_service")).setOnClickListener(this);

        // get customer service TOKEN
        requester = HttpRequestBuilder.create();
        Map<String, Object> params = new HashMap<>();
        // getUser() is dereferenced, so a logged-in SDK user is a precondition; the signature
        // covers only userId and appId, so it is put after them.
        params.put("userId", LDSDK.getInstance().getUser().getUserId());
        params.put("appId", ApiConfig.appId);
        params.put("sign", AppHelper.sign(params));
        HttpRequestBuilder request = requester.url(ApiConfig.h5TokenUrl);
        RequestParams requestParams = request.params;
        requestParams.params = params;
        requestParams.responseType = String.class;
        // Sent as GET with a String response, which TokenCallback parses as JSON.
        request.get(new TokenCallback(this));

        setBackKeyListener(rootView, this);
        windowManager.addView(rootView, layoutParams);
    }

    /**
     * Logout of the account
     */
    public final void logout() {
        // The SDK user is cleared and the floating button destroyed before the view goes and the
        // listener hears onLogout(true).
        LDSDK.getInstance().setUser(null);
        Floating.getInstance().destroyFloat();
        removeView();
        LDSDK.getInstance().getListener().onLogout(true);
    }

    @Override
    public void onClick(View v) {
        // The ids are checked in separate if blocks, not else-if, so each click is compared
        // against all seven ids.
        if (v.getId() == AppHelper.getResourceId(hostActivity, "id", "close")) {
            removeView();
            Floating.getInstance().showFloat();
        }

        if (v.getId() == AppHelper.getResourceId(hostActivity, "id", "center_bind_third")) {
            FacebookManager instance = FacebookManager.getInstance();
            AccountBindListener fbListener = new AccountBindListener(this);
            // The Facebook manager's listener is replaced before the login starts, so its result
            // goes to an AccountBindListener tied to this view; public_profile and email are
            // requested.
            instance.loginListener = fbListener;
            LoginManager.getInstance().logInWithReadPermissions(instance.activity, Arrays.asList("public_profile", "email"));
        }

        if (v.getId() == AppHelper.getResourceId(hostActivity, "id", "account_switch")) {
            MessageDialog.Builder builder = new MessageDialog.Builder(hostActivity);
            builder.message = AppHelper.getString(hostActivity, "mht_switch_dialog_msg");
            // Only YES gets a handler, a ConfirmSwitchListener for this view; NO gets null.
            ConfirmSwitchListener listener = new ConfirmSwitchListener(this);
            builder.positiveText = "YES";
            builder.positiveListener = listener;
            builder.negativeText = "NO";
            builder.negativeListener = null;
            builder.build().show();
        }

        if (v.getId() == AppHelper.getResourceId(hostActivity, "id", "center_reset_pwd")) {
            // The center is removed before the reset view opens with the stored account and the
            // value 2.
            removeView();
            new ResetPwd2View(hostActivity, AppHelper.getUserAccount(hostActivity), 2);
        }

        if (v.getId() == AppHelper.getResourceId(hostActivity, "id", "center_focus_fb")) {
            try {
                hostActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + ApiConfig.fbPageId)));
            } catch (Exception e) {
                hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + ApiConfig.fbPageName)));
            }
        }

        if (v.getId() == AppHelper.getResourceId(hostActivity, "id", "center_share_fb")) {
            FacebookManager.getInstance().share(hostActivity, 1, ApiConfig.shareUrl);
        }

        if (v.getId() == AppHelper.getResourceId(hostActivity, "id", "contact_service")) {
            hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/" + ApiConfig.fbPageName)));
        }
    }

    @Override
    public void onBackPressed() {
        removeView();
        // Back behaves like the close button: the view is removed and the floating button shown
        // again.
        Floating.getInstance().showFloat();
    }


    /**
     * Returns the token it stored, which lets the instance overload return it too.
     */
    public static String setUserToken(UserCenterView center, String userToken) {
        center.userToken = userToken;
        return userToken;
    }

    public String setUserToken(String userToken) {
        return setUserToken(this, userToken);
    }


    public String getUserToken() {
        return userToken;
    }

    public static void bindAccount(UserCenterView center, UserAccount account) {
        // The wait dialog opens first so cancelling it cancels the bind request, which replaces
        // any earlier requester such as the token request.
        center.showDialog();
        center.requester = HttpRequestBuilder.create();
        HttpRequestBuilder request = center.requester.url(ApiConfig.bindAccountUrl);
        // Uses the given account, not the stored one, with the null style sent as an empty string.
        Map params = center.buildLoginParams(account, null, center.hostActivity);
        RequestParams requestParams = request.params;
        requestParams.params = params;
        requestParams.responseType = LoginBean.class;
        request.post(new BindCallback(center, account));
    }

    public static void performLogout(UserCenterView center) {
        center.logout();
    }

}
