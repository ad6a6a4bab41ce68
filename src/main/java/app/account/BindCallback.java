/*
 * Handles the response to UserCenterView.bindAccount. On code 200 it marks the third party as
 * bound in the user center, drops the current account from the saved account list, copies the bind
 * type and third-party name from the response into the center's account and saves it as both user
 * and account. Any non-empty server message is shown whatever the code; a network error only
 * closes the wait dialog and shows a toast.
 */
package app.account;

import android.app.Activity;
import android.widget.Toast;

import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import app.payment.AnalyticsTracker;
import app.payment.ApiConfig;

/**
 *  Third-party binding login callback processing
 */
public class BindCallback extends HttpCallback {

    public final UserCenterView userCenter;
    public final UserAccount account;

    public BindCallback(UserCenterView userCenter, UserAccount account) {
        this.userCenter = userCenter;
        this.account = account;
    }

    @Override public void onSuccess(Object response) {
        // The wait dialog opened by bindAccount is closed before the code is checked, as onError
        // also does.
        userCenter.dismissDialog();
        LoginBean bean = (LoginBean) response;
        if (bean.getCode() == 200) {
            if (account.getBindType() == 2) {
                userCenter.getThirdTypeText().setText(AppHelper.getString(userCenter.getHostActivity(), "mht_user_center_google"));
            }

            // The bind link stops responding so a second bind cannot be started from this screen.
            userCenter.getBindThirdText().setClickable(false);
            userCenter.getBindThirdText().setText(AppHelper.getString(userCenter.getHostActivity(), "mht_user_center_bound"));

            Activity activity = userCenter.getHostActivity();
            UserAccount mhtAccount = AppHelper.getUserAccount(activity);
            UserAccounts accounts = AppHelper.getAccounts(activity);
            if (accounts != null && accounts.isContain(mhtAccount)) {
                accounts.remove(mhtAccount);
                AppHelper.saveAccounts(activity, accounts);
            }

            userCenter.getAccount().setBindType(bean.getContent().getIsBind());
            userCenter.getAccount().setThirdName(bean.getContent().getThirdName());
            AppHelper.saveUser(userCenter.getHostActivity(), userCenter.getAccount());
            AppHelper.saveAccount(userCenter.getHostActivity(), userCenter.getAccount());
            Toast.makeText(userCenter.getHostActivity(), AppHelper.getString(userCenter.getHostActivity(), "mht_bind_success"), Toast.LENGTH_SHORT).show();

            // report the registration event only once, after the first successful bind
            try {
                String fb_register = AppHelper.getPreference(userCenter.getHostActivity(), "fb_register", "").toString();
                // An empty fb_register preference means no bind was reported yet; it is set to 1
                // before the event is tracked, so the event fires only while the preference is
                // empty, and any exception here is ignored.
                if (fb_register.equals("")) {
                    AppHelper.putPreference(userCenter.getHostActivity(), "fb_register", "1");
                    AnalyticsTracker.getInstance().trackAdjustEvent(ApiConfig.adjustFbRegisterToken);
                }
            } catch (Exception ignored) { }
        }

        if (bean.getMessage() != null && bean.getMessage().length() > 0) {
            AppHelper.showMessage(userCenter.getHostActivity(), bean.getCode(), bean.getMessage());
        }
    }

    @Override public void onError(Throwable throwable) {
        userCenter.dismissDialog();
        Toast.makeText(userCenter.getHostActivity(), AppHelper.getString(userCenter.getHostActivity(), "mht_network_err"), Toast.LENGTH_SHORT).show();
    }
}
