/*
 * Turns a back key release on a view into a call to BackPressedListener.onBackPressed, consuming
 * that event.
 */
package app.account;

import android.view.KeyEvent;
import android.view.View;

/**
 * Notifies the listener when the back key is released
 */
public class BackKeyListener implements View.OnKeyListener {
    public final BaseView.BackPressedListener listener;

    public BackKeyListener(BaseView view, BaseView.BackPressedListener listener) {
        this.listener = listener;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP triggers, so one press gives one call; other keys return false and pass
        // on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            listener.onBackPressed();
            return true;
        }
        return false;
    }
}
