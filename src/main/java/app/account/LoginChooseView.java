/*
 * Full-window login chooser added straight to the window manager, with Facebook, account-list,
 * fast-register and close buttons. A click is matched by comparing the view id with ids looked up
 * by name at run time. The Facebook and fast-register buttons post requests whose callbacks close
 * the wait dialog and carry on. The account-list button swaps this view for a LoginUserListView.
 * Closing or pressing back reports a failed, cancelled login to the SDK listener.
 */
package app.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;
import app.payment.FacebookManager;
import app.view.ViewUtils;
import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.FastRegBean;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

import java.util.Map;

public class LoginChooseView extends BaseView
        implements View.OnClickListener, BaseView.BackPressedListener {

    public LoginChooseView(Activity activity) {
        super(activity);
        this.activity = activity;

        // Any root view already held at this point is taken off the window before the new layout
        // replaces it.
        if (rootView != null) {
            removeView();
        }
        rootView =
                LayoutInflater.from(this.activity)
                        .inflate(AppHelper.getResourceId(this.activity, "layout", "mht_login_choose"), null);

        ViewUtils.setClickListener(activity, "id", "title_close", rootView, this);
        ViewUtils.setClickListener(activity, "id", "login_btn_fb", rootView, this);
        ViewUtils.setClickListener(activity, "id", "login_btn_gp", rootView, this);
        ViewUtils.setClickListener(activity, "id", "login_btn_mht", rootView, this);
        ViewUtils.setClickListener(activity, "id", "login_btn_fast", rootView, this);

        // Routes back presses on the chooser to this view's onBackPressed.
        setBackKeyListener(rootView, this);

        windowManager.addView(rootView, layoutParams);
    }

    @Override
    public void onBackPressed() {
        removeView();
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppHelper.getResourceId(activity, "id", "title_close")) {
            removeView();
            LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
        }

        if (view.getId() == AppHelper.getResourceId(activity, "id", "login_btn_fb")) {
            FacebookManager.getInstance().login(new AccountLoginCallback(this));
        }

        // the Google Play button is looked up but has no action
        view.getId();
        AppHelper.getResourceId(activity, "id", "login_btn_gp");

        if (view.getId() == AppHelper.getResourceId(activity, "id", "login_btn_fast")) {
            showDialog();
            // An empty account and the value 2 build the register parameters, and the reply is
            // parsed as a FastRegBean.
            UserAccount account = new UserAccount();
            // A new builder is stored in requester each time, replacing any earlier one.
            requester = HttpRequestBuilder.create();
            HttpRequestBuilder builder = requester.url(ApiConfig.registerUrl);
            Map map = buildLoginParams(account, "2", activity);
            RequestParams request = builder.params;
            request.params = map;
            request.responseType = FastRegBean.class;
            builder.post(new FastRegResponseCallback(this));
        }

        if (view.getId() == AppHelper.getResourceId(activity, "id", "login_btn_mht")) {
            removeView();
            // Source 1 tells the list view that back should return to this chooser.
            new LoginUserListView(activity, "1");
        }
    }

    /**
     * Server login for an account from an outside provider, called by the Facebook callback. It
     * shows the wait dialog, posts the account's parameters to the login URL and leaves
     * LoginResponseCallback to finish the login.
     */
    public static void performLogin(LoginChooseView loginView, UserAccount userAccount) {
        loginView.showDialog();
        loginView.requester = HttpRequestBuilder.create();
        HttpRequestBuilder builder = loginView.requester.url(ApiConfig.loginUrl);
        Map map = loginView.buildLoginParams(userAccount, null, loginView.activity);
        RequestParams request = builder.params;
        request.params = map;
        request.responseType = LoginBean.class;
        builder.post(new LoginResponseCallback(loginView, userAccount));
    }
}
