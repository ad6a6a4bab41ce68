/*
 * Handles the reply to the password-update request from ResetPwd2View. It hides the dialog and
 * shows any server message. On code 200 it saves the account with the new password in place of the
 * old one, then removes the screen. The view's source decides what comes next: 1 reopens the login
 * user list with "2", and 2 shows the floating widget again.
 */
package app.account;

import android.app.Activity;
import android.widget.Toast;

import app.billing.AppHelper;
import app.net.http.HttpCallback;

import com.abc.def.bean.BaseBean;
import com.abc.def.compon.Floating;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;

public class ResetPwd2Callback extends HttpCallback {
    public final ResetPwd2View view;
    public final UserAccount account;

    public ResetPwd2Callback(ResetPwd2View view, UserAccount account) {
        super();
        this.view = view;
        this.account = account;
    }

    @Override
    public void onSuccess(Object result) {
        this.view.dismissDialog();
        BaseBean baseBean = (BaseBean) result;
        if (baseBean.getMessage() != null && baseBean.getMessage().length() > 0) {
            AppHelper.showMessage(this.view.activity, baseBean.getCode(), baseBean.getMessage());
        }

        if (baseBean.getCode() == 200) {
            Activity activity = this.view.activity;
            UserAccount oldAccount = ResetPwd2View.getAccount(this.view);
            UserAccount newAccount = this.account;

            UserAccounts userAccounts = AppHelper.getAccounts(activity);
            UserAccount currentAccount = AppHelper.getUserAccount(activity);
            // The saved current user is overwritten only when its user id equals that of the
            // account being changed.
            if (currentAccount != null && oldAccount.getUserId().equals(currentAccount.getUserId())) {
                AppHelper.saveUser(activity, newAccount);
            }
            // The old entry is removed if present and the new one is added at the front, so the
            // updated account becomes the first saved account.
            if (userAccounts != null && userAccounts.isContain(oldAccount)) {
                userAccounts.remove(oldAccount);
            }
            userAccounts.addFirst(newAccount);
            AppHelper.saveAccounts(activity, userAccounts);

            Toast.makeText(this.view.activity, AppHelper.getString(this.view.activity, "mht_reset_pwd_success"), Toast.LENGTH_SHORT).show();
            this.view.removeView();
            if (ResetPwd2View.getSource(this.view) == 1) {
                new LoginUserListView(this.view.activity, "2");
            }
            if (ResetPwd2View.getSource(this.view) == 2) {
                Floating.getInstance().showFloat();
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        this.view.dismissDialog();
        this.view.showNetworkError();
    }
}
