/*
 * Shows an overlay with the saved account's name and a four-second countdown, then logs in
 * automatically by posting that account's login parameters, with the reply going to an
 * AutoLoginResponseCallback for this view. The switch button shows the seconds left; pressing it
 * stops the countdown and opens LoginChooseView. Back cancels any request and the timer and
 * reports a failed login to the SDK listener. AutoLoginCallback reuses this view: after a Facebook
 * login it clears the user id, copies the token and calls performLogin again.
 */
package app.account;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;

import java.util.Map;

import app.billing.AppHelper;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.ApiConfig;

/**
 * Automatic login page
 */
public class AutoLoginView extends BaseView implements View.OnClickListener, BaseView.BackPressedListener {

    public TextView accountText;
    public LinearLayout tipLayout;
    public Button switchButton;

    public AutoLoginTimer timer;
    public UserAccount account;


    UserAccount getAccount() {
        return account;
    }

    void performLogin() {
        requestLogin();
    }

    LinearLayout getTipLayout() {
        return tipLayout;
    }

    Button getSwitchButton() {
        return switchButton;
    }

    public AutoLoginView(Activity activity, UserAccount account) {
        super(activity);
        this.activity = activity;
        this.account = account;
        if (rootView != null) {
            removeView();
        }
        // Runs 4000 ms in total, ticking every 1000 ms; its callbacks write to switchButton and
        // tipLayout, which are bound further down in this constructor.
        timer = new AutoLoginTimer(4000, 1000);
        timer.start();

        rootView = LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_login_auto"), null);
        accountText = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "login_auto_uname"));
        // Type 1, or a type equal to the bind type, shows the user name; otherwise the third-party
        // name is shown, e.g. type 2 with bind type 1 shows getThirdName().
        if (this.account.getAccountType() == 1 || this.account.getAccountType() == this.account.getBindType()) {
            accountText.setText(this.account.getUserName());
        } else {
            accountText.setText(this.account.getThirdName());
        }
        tipLayout = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "login_auto_tip"));
        switchButton = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "login_auto_switch_account"));
        switchButton.setOnClickListener(this);

        setBackKeyListener(rootView, this);
        windowManager.addView(rootView, layoutParams);
    }

    public final void requestLogin() {
        // A fresh builder is kept in requester so onBackPressed and the wait dialog's cancel
        // listener can cancel this request; the null style is sent as an empty string.
        requester = HttpRequestBuilder.create();
        HttpRequestBuilder request = requester.url(ApiConfig.loginUrl);
        Map params = buildLoginParams(account, null, activity);
        RequestParams requestParams = request.params;
        requestParams.params = params;
        requestParams.responseType = LoginBean.class;
        request.post(new AutoLoginResponseCallback(this));
    }

    @Override public void onClick(View v) {
        if (v.getId() == AppHelper.getResourceId(activity, "id", "login_auto_switch_account")) {
            // The timer is cancelled first so onFinish cannot start a login after the view is
            // gone.
            timer.cancel();
            removeView();
            new LoginChooseView(activity);
        }
    }

    @Override public void onBackPressed() {
        if (requester != null) {
            requester.cancel();
        }
        timer.cancel();
        removeView();
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
    }

    /**
     * Counts down before logging in automatically, showing the remaining seconds on the switch button
     */
    class AutoLoginTimer extends CountDownTimer {
        public AutoLoginTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override public void onFinish() {
            tipLayout.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            // While the login runs the tip is shown and the switch button is hidden and disabled.
            switchButton.setEnabled(false);
            performLogin();
        }
        @Override public void onTick(long millisUntilFinished) {
            StringBuffer format = new StringBuffer(100);
            format.append(AppHelper.getString(activity, "mht_login_auto_button"));
            format.append("(");
            // Integer division truncates, so a tick with 3998 ms left shows (3).
            format.append(String.format("%s", millisUntilFinished / 1000));
            format.append(")");
            switchButton.setText(format.toString());
        }
    }
}
