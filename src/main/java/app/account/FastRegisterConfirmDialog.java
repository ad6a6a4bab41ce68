/*
 * Shows the username and password from a quick registration in an overlay that is added straight
 * to the window manager. Over that overlay it opens a message dialog with save tips, whose OK
 * button is handled by a StorageAccessClickListener. Tapping the submit_login view posts a login
 * request with the shown credentials, and a DialogLoginResponseCallback handles the reply.
 * Pressing back removes the overlay and reports a cancelled login to the SDK listener.
 */
package app.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;
import app.view.ViewUtils;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

import java.util.Map;

@SuppressWarnings("all")
public class FastRegisterConfirmDialog extends BaseView implements View.OnClickListener , BaseView.BackPressedListener{
    public TextView usernameView;
    public TextView passwordView;
    public String username;
    public String password;

    public FastRegisterConfirmDialog(Activity activity, String username, String password) {
        super(activity);
        this.username = username;
        this.password = password;
        // If the base view already holds a root view, it is removed first, so only the layout
        // inflated below is added to the window.
        if (null != rootView) {
            removeView();
        }
        // Layout and view ids are looked up by name at run time, so the layout must contain views
        // named account_username, account_pwd and submit_login.
        int id =
                AppHelper.getResourceId(this.activity, "layout", "mht_register_fast_confirm");
        rootView = LayoutInflater.from(this.activity).inflate(id, null);
        bindTitleViews(rootView);
        hideCloseButton();
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        int id_username_tv =
                AppHelper.getResourceId(this.activity, "id", "account_username");
        usernameView = rootView.findViewById(id_username_tv);
        usernameView.setText(username);

        int id_pwd_et =
                AppHelper.getResourceId(this.activity, "id", "account_pwd");
        passwordView = rootView.findViewById(id_pwd_et);
        passwordView.setText(this.password);
        ViewUtils.setClickListener(this.activity, "id", "submit_login", rootView, this);
        setBackKeyListener(rootView,this);
        // The overlay is added before the save-tips dialog is built, so the dialog appears above
        // the credentials.
        windowManager.addView(rootView, layoutParams);
        MessageDialog.Builder builder = new MessageDialog.Builder(this.activity);
        builder.message = AppHelper.getString(this.activity,"mht_reg_pwd_save_tips");
        StorageAccessClickListener listener = new StorageAccessClickListener(this);
        builder.positiveText = "OK";
        builder.positiveListener = listener;
        builder.negativeText = "NO";
        builder.negativeListener = null;
        builder.build().show();
    }

    /**
     * Static accessor for the username of the given dialog; a null dialog throws
     * NullPointerException.
     */
    public static String getUsername(FastRegisterConfirmDialog dialog) {
        return dialog.username;
    }

    @Override
    public void onClick(View v) {
        int id_login_btn =
                AppHelper.getResourceId(activity, "id", "submit_login");
        // The submit_login id is resolved again on each click, and any other clicked view is
        // ignored.
        if (v.getId() == id_login_btn) {

            showDialog();
            UserAccount account = new UserAccount(1, username, password);
            // The request is kept in the inherited requester field.
            requester = HttpRequestBuilder.create();
            HttpRequestBuilder request = requester.url(ApiConfig.loginUrl);
            Map params = buildLoginParams(account, null, activity);
            RequestParams requestParams = request.params;
            requestParams.params = params;
            requestParams.responseType = LoginBean.class;
            request.post(new DialogLoginResponseCallback(this, account));
        }
    }


    @Override
    public void onBackPressed() {
        // The overlay is removed before the listener is told, and the FAILED callback carries a
        // null user.
        removeView();
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");

    }
}
