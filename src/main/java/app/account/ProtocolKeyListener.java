/*
 * Closes the user-protocol overlay of a RegisterView when Back is released and returns focus to
 * the account field.
 */
package app.account;

import android.view.KeyEvent;
import android.view.View;

public class ProtocolKeyListener implements View.OnKeyListener {
    public final RegisterView view;

    public ProtocolKeyListener(RegisterView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of Back is handled and consumed; the key-down event and all other keys
        // return false and reach other handlers.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            BaseView.windowManager.removeView(RegisterView.getProtocolView(view));
            RegisterView.getAccountInput(view).requestFocus();
            return true;
        }
        return false;
    }
}
