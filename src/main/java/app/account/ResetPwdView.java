/*
 * First step of a password reset: the user enters an account and the current password, and these
 * are posted to the login endpoint; on success ResetPwdCallback opens ResetPwd2View. Both the
 * title back button and Back return to LoginUserListView with "1". A forget-password link leaves
 * the app through an external view intent.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;
import app.view.ViewUtils;

import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

import java.util.Map;

public class ResetPwdView extends BaseView implements View.OnClickListener, BaseView.BackPressedListener {

    public EditText accountInput;
    public EditText passwordInput;
    public ImageView eyeIcon;
    public boolean passwordVisible = false;

    public ResetPwdView(Activity activity) {
        super(activity);

        if (rootView != null) {
            removeView();
        }
        rootView = LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_reset_pwd"), null);
        bindTitleViews(rootView);
        hideCloseButton();
        backButton.setOnClickListener(this);

        // Uses the same input ids as the registration layout, looked up inside this screen's own
        // layout.
        accountInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "user_mht_reg"));
        passwordInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "pwd_mht_reg"));
        setBackKeyListener(passwordInput, this);
        setBackKeyListener(accountInput, this);

        eyeIcon = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "input_pwd_eye"));
        eyeIcon.setOnClickListener(this);

        ViewUtils.setClickListener(this.activity, "id", "forget_pwd", rootView, this);
        ViewUtils.setClickListener(this.activity, "id", "next", rootView, this);
        // The screen appears only once it is added to the shared window manager, and every
        // listener is wired before that.
        windowManager.addView(rootView, layoutParams);
    }


    /**
     * Separate id checks, as in the other screens; the ids are looked up by name on every click.
     */
    public void onClick(View v) {
        // 返回按钮
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "title_back")) {
            removeView();
            new LoginUserListView(activity, "1");
        }

        // 密码可见/不可见
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "input_pwd_eye")) {
            // The same masked/visible toggle as on the registration screen; passwordVisible is
            // flipped after the change.
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeclose"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeopen"));
            }
            passwordVisible = !passwordVisible;
        }

        // 下一步
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "next")) {
            // Only exact empty strings are rejected here; unlike ResetPwd2View, there is no length
            // rule.
            if ("".equals(accountInput.getText().toString()) || "".equals(passwordInput.getText().toString())) {
                Toast.makeText(activity, AppHelper.getString(activity, "mht_input_accountOrpwd"), Toast.LENGTH_SHORT).show();
                return;
            }

            showDialog();
            // Uses account type 1 with the entered credentials; the same object reaches
            // ResetPwdCallback, which fills in the user data from the reply.
            UserAccount account = new UserAccount(1, accountInput.getText().toString(), passwordInput.getText().toString());
            this.requester = HttpRequestBuilder.create();
            HttpRequestBuilder request = this.requester.url(ApiConfig.loginUrl);
            Map params = buildLoginParams(account, null, activity);
            RequestParams requestParams = request.params;
            requestParams.params = params;
            // Expects a LoginBean because the callback reads the code and the user content from a
            // login reply.
            requestParams.responseType = LoginBean.class;
            request.post(new ResetPwdCallback(this, account));
        }

        // 忘记密码
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "forget_pwd")) {
            // Opens an external VIEW intent built from a fixed base and ApiConfig.fbPageName
            // instead of starting a reset inside the app.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger.com/t/" + ApiConfig.fbPageName)));
        }
    }

    /**
     * Back does the same as the title back button.
     */
    @Override
    public void onBackPressed() {
        removeView();
        new LoginUserListView(activity, "1");
    }
}
