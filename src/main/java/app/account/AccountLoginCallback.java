/*
 * Bridges a Facebook login result to the chooser: the returned account is passed to performLogin,
 * which runs the server login.
 */
package app.account;

import app.payment.FacebookManager;
import com.abc.def.model.UserAccount;

public class AccountLoginCallback implements FacebookManager.LoginListener {

    public final LoginChooseView loginView;

    public AccountLoginCallback(LoginChooseView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onLogin(UserAccount userAccount) {
        LoginChooseView.performLogin(loginView, userAccount);
    }

    /**
     * A failure is ignored, so the chooser stays open for another choice.
     */
    @Override
    public void error() {}
}
