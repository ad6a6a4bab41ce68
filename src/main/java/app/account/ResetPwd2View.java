/*
 * Second step of a password change: it shows the account name and two password fields, checks
 * them, and posts the new password to the update endpoint. The source value passed in decides
 * where the screen goes back to (1 to ResetPwdView, 2 to UserCenterView), and ResetPwd2Callback
 * uses the same value after success. Each eye icon toggles only its own field and has its own
 * flag.
 */
package app.account;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;
import app.view.ViewUtils;

import com.abc.def.bean.BaseBean;
import com.abc.def.model.UserAccount;

import java.util.Map;

public class ResetPwd2View extends BaseView implements View.OnClickListener, BaseView.BackPressedListener {

    public EditText passwordInput;
    public EditText confirmInput;
    public ImageView eyeIcon;
    public ImageView confirmEyeIcon;
    public TextView boundPhone;

    /**
     * The account being changed; its fields are copied into the request account, and only the
     * password is replaced.
     */
    public UserAccount account;
    public boolean passwordVisible = false;
    public boolean confirmVisible = false;
    // 源界面标识
    public int source;

    public ResetPwd2View(Activity activity, UserAccount userAccount, int source) {
        super(activity);
        this.activity = activity;
        this.account = userAccount;
        this.source = source;

        if (rootView != null) {
            removeView();
        }
        rootView = LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_reset_pwd2"), null);
        bindTitleViews(rootView);
        hideCloseButton();
        backButton.setOnClickListener(this);

        this.boundPhone = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "bound_phone"));
        // Every occurrence of the xxx marker in the layout's text becomes the account's user name;
        // if there is no marker, the text stays as it is.
        boundPhone.setText(boundPhone.getText().toString().replace("xxx", this.account.getUserName()));

        passwordInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "user_pwd"));
        eyeIcon = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "input_pwd_eye"));
        eyeIcon.setOnClickListener(this);

        confirmInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "user_pwd2"));
        setBackKeyListener(confirmInput, this);
        setBackKeyListener(passwordInput, this);
        confirmEyeIcon = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "input_pwd_eye2"));
        confirmEyeIcon.setOnClickListener(this);
        ViewUtils.setClickListener(this.activity, "id", "submit_reset", rootView, this);
        windowManager.addView(rootView, layoutParams);
    }

    /**
     * Static accessors that ResetPwd2Callback reads for the original account and the screen to go
     * back to.
     */
    public static UserAccount getAccount(ResetPwd2View view) {
        return view.account;
    }

    public static int getSource(ResetPwd2View view) {
        return view.source;
    }

    @Override
    public void onClick(View v) {
        // 返回按钮
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "title_back")) {
            // This screen is removed first; a source other than 1 or 2 leaves no screen open.
            removeView();
            if (source == 1) {
                new ResetPwdView(activity);
            }
            if (source == 2) {
                new UserCenterView(activity);
            }
        }

        // 密码可见/不可见
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "input_pwd_eye")) {
            // passwordVisible is flipped after the input type changes, so true means the text is
            // now shown.
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeclose"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeopen"));
            }
            passwordVisible = !passwordVisible;
        }

        // 确认密码可见/不可见
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "input_pwd_eye2")) {
            // The same toggle for the confirmation field, tracked by confirmVisible so each field
            // can be shown on its own.
            if (confirmVisible) {
                confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmEyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeclose"));
            } else {
                confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmEyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeopen"));
            }
            confirmVisible = !confirmVisible;
        }

        // 提交
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "submit_reset")) {
            // Both fields must be non-empty and at least 6 characters long, or one shared toast is
            // shown; for example, "abc12" (5 characters) in either field stops here, before the
            // match check.
            if (AppHelper.isEmpty(passwordInput.getText().toString()) || passwordInput.getText().toString().length() < 6
                    || (AppHelper.isEmpty(confirmInput.getText().toString()) || confirmInput.getText().toString().length() < 6)) {
                Toast.makeText(activity, AppHelper.getString(activity, "mht_reset_pwd_notnull"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Equality is checked only after both lengths pass, so "abcdef" and "abcdeg" get the
            // not-same toast.
            if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                Toast.makeText(activity, AppHelper.getString(activity, "mht_reset_pwd_not_same"), Toast.LENGTH_SHORT).show();
                return;
            }

            showDialog();
            // Copies the type, name, user id, bind type, third-party name and token from the
            // original account and changes only the password; the callback saves this new object.
            UserAccount userAccount = new UserAccount(this.account.getAccountType(), this.account.getUserName(), passwordInput.getText().toString(), this.account.getUserId(), this.account.getBindType(), this.account.getThirdName(), this.account.getToken());
            this.requester = HttpRequestBuilder.create();
            HttpRequestBuilder request = this.requester.url(ApiConfig.updatePasswordUrl);
            // Passes null as the second argument, as the login requests do, unlike the "1" used
            // for registration.
            Map params = buildLoginParams(userAccount, null, activity);
            RequestParams requestParams = request.params;
            requestParams.params = params;
            requestParams.responseType = BaseBean.class;
            request.post(new ResetPwd2Callback(this, userAccount));
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same source routing as the title back button.
        removeView();
        if (this.source == 1) {
            new ResetPwdView(this.activity);
        }
        if (this.source == 2) {
            new UserCenterView(this.activity);
        }
    }
}
