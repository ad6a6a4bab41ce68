/*
 * Shows the quick-registration screen filled in with a given account and password, and posts a
 * registration request when it is submitted. The constructor inflates the layout by resource name,
 * wires the back, submit and Back-key handlers, and adds the view to the shared window manager.
 * Both the title back button and Back remove this screen and open LoginChooseView. The reply goes
 * to QuickRegisterCallback, which receives this view.
 */
package app.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;
import app.view.ViewUtils;

import com.abc.def.bean.BaseBean;
import com.abc.def.model.UserAccount;

import java.util.Map;

public class QuickRegisterView extends BaseView implements View.OnClickListener, BaseView.BackPressedListener {

    /**
     * These hold the values given to the constructor and are used only to fill in the fields;
     * submitting reads the fields, so later edits are what get sent.
     */
    public String account;
    public String password;

    public EditText accountInput;
    public EditText passwordInput;

    public QuickRegisterView(Activity activity, String account, String password) {
        super(activity);
        this.account = account;
        this.password = password;

        // If rootView is already set, removeView runs before rootView is reassigned to the new
        // layout below.
        if (rootView != null) {
            removeView();
        }
        rootView = LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_register_fast"), null);
        bindTitleViews(rootView);
        hideCloseButton();
        backButton.setOnClickListener(this);

        accountInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "user_quick_reg"));
        passwordInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "pwd_quick_reg"));
        setBackKeyListener(accountInput, this);
        setBackKeyListener(passwordInput, this);
        accountInput.setText(this.account);
        passwordInput.setText(this.password);
        // Puts the cursor after the filled-in password.
        passwordInput.setSelection(passwordInput.length());
        ViewUtils.setClickListener(this.activity, "id", "submit_quick_reg", rootView, this);
        windowManager.addView(rootView, layoutParams);
    }

    public static EditText getAccountInput(QuickRegisterView view) {
        return view.accountInput;
    }

    public static EditText getPasswordInput(QuickRegisterView view) {
        return view.passwordInput;
    }

    public void onClick(View v) {
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "title_back")) {
            removeView();
            new LoginChooseView(activity);
        }

        // 提交注册
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "submit_quick_reg")) {
            // If either field is empty by AppHelper.isEmpty, a toast is shown and nothing is sent.
            if (AppHelper.isEmpty(accountInput.getText().toString()) || AppHelper.isEmpty(passwordInput.getText().toString())) {
                Toast.makeText(activity, AppHelper.getString(activity, "mht_input_accountOrpwd"), Toast.LENGTH_SHORT).show();
                return;
            }

            showDialog();
            // Built with account type 0, whereas the self-registration in RegisterView uses 1.
            UserAccount account = new UserAccount(0, accountInput.getText().toString(), passwordInput.getText().toString());
            // Each submit stores a fresh builder in requester and replaces any earlier one.
            this.requester = HttpRequestBuilder.create();
            HttpRequestBuilder request = this.requester.url(ApiConfig.registerUrl);
            // Passes "1" as the second argument, as RegisterView does for registration; the login
            // and password-update requests pass null.
            Map params = buildLoginParams(account, "1", activity);
            RequestParams requestParams = request.params;
            requestParams.params = params;
            requestParams.responseType = BaseBean.class;
            request.post(new QuickRegisterCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
        removeView();
        new LoginChooseView(activity);
    }
}
