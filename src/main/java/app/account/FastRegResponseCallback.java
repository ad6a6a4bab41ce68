/*
 * Handles the reply to a fast-register request from the login chooser. On code 200 with content,
 * the chooser is removed and a QuickRegisterView opens with the generated user name and password.
 * A network error only closes the wait dialog and shows the error.
 */
package app.account;

import app.billing.AppHelper;
import app.net.http.HttpCallback;
import com.abc.def.bean.FastRegBean;

public class FastRegResponseCallback extends HttpCallback {

    public final LoginChooseView loginView;

    public FastRegResponseCallback(LoginChooseView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onSuccess(Object response) {
        loginView.dismissDialog();
        FastRegBean result = (FastRegBean) response;
        // A 200 without content leaves the chooser open and shows only the message, if one came.
        if (result.getCode() == 200 && result.getContent() != null) {
            loginView.removeView();
            new QuickRegisterView(
                    loginView.activity,
                    result.getContent().getUserName(),
                    result.getContent().getPassWord());
        }
        if (result.getMessage() != null && result.getMessage().length() > 0) {
            AppHelper.showMessage(loginView.activity, result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onError(Throwable ex) {
        loginView.dismissDialog();
        loginView.showNetworkError();
    }
}
