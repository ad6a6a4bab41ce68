/*
 * Drives dragging of the floating icon. A press stops the auto-hide timer, records where the touch
 * began and shows the full icon drawable. Moves go to the float view's onDrag, and the release
 * goes to its onRelease.
 */
package app.account;

import android.view.MotionEvent;
import android.view.View;

import app.billing.AppHelper;
import com.abc.def.view.FloatView;

public class FloatViewTouchListener implements View.OnTouchListener {

    public final FloatView floatView;

    public FloatViewTouchListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                floatView.hideTimer.cancel();

                // The touch offset inside the icon and the raw screen positions are both recorded.
                // The status bar height is subtracted so that y values match window coordinates
                // below the bar.
                floatView.offsetX = event.getX();
                floatView.offsetY = event.getY();
                floatView.downRawX = event.getRawX();
                floatView.downRawY = event.getRawY() - FloatView.statusBarHeight;
                floatView.rawX = event.getRawX();
                floatView.rawY = event.getRawY() - FloatView.statusBarHeight;

                floatView.iconView.setBackgroundResource(
                        AppHelper.getResourceId(floatView.activity, "drawable", "mht_icon_float_show"));
                return true;
            case MotionEvent.ACTION_MOVE:
                floatView.onDrag(event);
                return true;
            case MotionEvent.ACTION_UP:
                floatView.onRelease(event);
                return true;
        }

        // Returning true for every action consumes the whole gesture, so the view's own click
        // handling does not run while this listener is set.
        return true;
    }

}
