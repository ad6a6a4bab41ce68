/*
 * Turns a finished login into an account-binding request for the user-center view: it copies that
 * view's current user id, sets bind type 3 and passes the account on. A login error does nothing.
 */
package app.account;

import app.payment.FacebookManager;

import com.abc.def.model.UserAccount;

public class AccountBindListener implements FacebookManager.LoginListener {
    public final UserCenterView owner;

    public AccountBindListener(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void onLogin(UserAccount userAccount) {
        userAccount.setUserId(this.owner.getAccount().getUserId());
        userAccount.setBindType(3);
        UserCenterView.bindAccount(this.owner, userAccount);
    }

    @Override
    public void error() {
    }
}
