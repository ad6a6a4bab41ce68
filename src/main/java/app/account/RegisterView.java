/*
 * Self-registration screen with account and password fields, a password visibility toggle, a
 * protocol checkbox, and a link that opens the user protocol in an overlay WebView. When both
 * fields are filled and the box is ticked, submitting posts a registration request.
 * RegisterCallback then calls loginAfterRegister, which posts a login with the same account and
 * sends the reply to LoginCallback. The protocol overlay is a second view added to the shared
 * window manager and kept in protocolView; its close button or Back (through ProtocolKeyListener)
 * removes it. Leaving the screen opens LoginUserListView with "1".
 */
package app.account;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;

import com.abc.def.bean.BaseBean;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;
import com.abc.def.view.LineProgressBar;

import java.util.Map;

public class RegisterView extends BaseView implements View.OnClickListener, BaseView.BackPressedListener {

    public EditText accountInput;
    public EditText passwordInput;
    public ImageView eyeIcon;
    public Button submitButton;
    public CheckBox protocolCheck;
    public TextView protocolLink;
    /**
     * Null until the protocol link is tapped; each tap replaces it with a newly inflated overlay.
     */
    public View protocolView;
    /**
     * Starts false, so the first tap on the eye icon switches the field to visible text.
     */
    public boolean passwordVisible = false;

    public RegisterView(Activity activity) {
        super(activity);

        if (rootView != null) {
            removeView();
        }
        rootView = LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_register_self"), null);
        bindTitleViews(rootView);
        hideCloseButton();
        backButton.setOnClickListener(this);

        accountInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "user_mht_reg"));
        passwordInput = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "pwd_mht_reg"));
        setBackKeyListener(passwordInput, this);
        setBackKeyListener(accountInput, this);

        eyeIcon = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "input_pwd_eye"));
        eyeIcon.setOnClickListener(this);

        submitButton = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "submit_mht_reg"));
        submitButton.setOnClickListener(this);

        protocolCheck = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "protocol_check"));
        protocolLink = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "user_protocol"));
        protocolLink.setOnClickListener(this);

        windowManager.addView(rootView, layoutParams);
    }

    /**
     * Static accessors that ProtocolKeyListener uses to reach the overlay and the account field.
     */
    public static View getProtocolView(RegisterView view) {
        return view.protocolView;
    }

    public static EditText getAccountInput(RegisterView view) {
        return view.accountInput;
    }

    /**
     * Dispatches by comparing the clicked view's id with ids looked up by name on each call. The
     * checks are separate ifs, so a click runs every block whose id matches.
     */
    @Override
    public void onClick(View v) {
        // 返回按钮
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "title_back")) {
            removeView();
            new LoginUserListView(activity, "1");
        }

        // 密码可见/不可见
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "input_pwd_eye")) {
            // Each tap switches between the masked and visible password input types and swaps the
            // eye icon to match. The flag flips after the change, so it describes the state now
            // shown.
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeclose"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeIcon.setImageResource(AppHelper.getResourceId(this.activity, "drawable", "mht_icon_eyeopen"));
            }
            passwordVisible = !passwordVisible;
        }

        // 提交注册
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "submit_mht_reg")) {
            // The empty check is an exact string comparison, so a value of only spaces gets
            // through.
            if ("".equals(accountInput.getText().toString()) || "".equals(passwordInput.getText().toString())) {
                Toast.makeText(activity, AppHelper.getString(activity, "mht_input_accountOrpwd"), Toast.LENGTH_SHORT).show();
                return;
            }

            // If the protocol box is not ticked, a tip toast is shown and no request goes out; the
            // progress dialog appears only once a request is about to be sent.
            if (protocolCheck.isChecked()) {
                showDialog();
                // Uses account type 1. The same UserAccount object goes to RegisterCallback, so
                // the follow-up login uses the name and password entered here.
                UserAccount account = new UserAccount(1, accountInput.getText().toString(), passwordInput.getText().toString());
                this.requester = HttpRequestBuilder.create();
                HttpRequestBuilder request = this.requester.url(ApiConfig.registerUrl);
                Map params = buildLoginParams(account, "1", activity);
                RequestParams requestParams = request.params;
                requestParams.params = params;
                requestParams.responseType = BaseBean.class;
                request.post(new RegisterCallback(this, account));
            } else {
                Toast.makeText(activity, AppHelper.getString(activity, "mht_register_self_tip"), Toast.LENGTH_SHORT).show();
            }
        }

        // 用户协议
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "user_protocol")) {
            // Every tap on the link builds a new overlay and WebView. protocolView then points at
            // the newest one, and that is the one the close button and Back remove.
            this.protocolView = LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_user_protocol"), null);
            LineProgressBar progressBar = this.protocolView.findViewById(AppHelper.getResourceId(this.activity, "id", "webview_lpb"));
            progressBar.setColor("#FFCC00");
            progressBar.setHeight(AppHelper.dp(this.activity, 5.0f));
            // The bar starts empty, and ProgressChromeClient fills it as the page loads.
            progressBar.setProgress(0.0f);

            RelativeLayout webContainer = this.protocolView.findViewById(AppHelper.getResourceId(this.activity, "id", "webcontainer"));
            WebView webView = new WebView(this.activity.getApplicationContext());
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webContainer.addView(webView);

            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Overview mode with a wide viewport fits the page to the overlay width, and with zoom
            // and its controls off the page cannot be resized.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setAppCacheEnabled(false);
            webSettings.setDatabaseEnabled(false);
            webView.setWebChromeClient(new ProgressChromeClient(this, progressBar));
            webView.loadUrl(ApiConfig.protocolUrl);

            ImageView protocolCloseButton = this.protocolView.findViewById(AppHelper.getResourceId(this.activity, "id", "close"));
            protocolCloseButton.setOnClickListener(this);
            // The overlay is made focusable in touch mode and focused once it is added, so it gets
            // key events and ProtocolKeyListener sees Back.
            this.protocolView.setFocusableInTouchMode(true);
            this.protocolView.setOnKeyListener(new ProtocolKeyListener(this));
            windowManager.addView(this.protocolView, layoutParams);
            this.protocolView.requestFocus();
        }

        // 协议关闭
        if (v.getId() == AppHelper.getResourceId(this.activity, "id", "close")) {
            // Removes only the protocol overlay; the registration screen beneath stays, and its
            // account field takes focus again.
            windowManager.removeView(this.protocolView);
            accountInput.requestFocus();
        }
    }

    /**
     * Static entry point that RegisterCallback uses to start the login after a successful
     * registration.
     */
    public static void loginAfterRegister(RegisterView view, UserAccount account) {
        view.login(account);
    }

    @Override
    public void onBackPressed() {
        removeView();
        new LoginUserListView(activity, "1");
    }

    /**
     * Replaces requester and posts a login for the given account to the login endpoint, with null
     * as the second argument and a LoginBean response type. LoginCallback then saves the account
     * and finishes the flow.
     */
    public final void login(UserAccount account) {
        this.requester = HttpRequestBuilder.create();
        HttpRequestBuilder request = this.requester.url(ApiConfig.loginUrl);
        Map params = buildLoginParams(account, null, activity);
        RequestParams requestParams = request.params;
        requestParams.params = params;
        requestParams.responseType = LoginBean.class;
        request.post(new LoginCallback(this, account));
    }
}
