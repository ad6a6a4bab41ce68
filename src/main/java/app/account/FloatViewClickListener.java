/*
 * On a tap, the floating icon comes back out in full, and its drag handling and auto-hide timer
 * are set up again.
 */
package app.account;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.abc.def.view.FloatView;

public class FloatViewClickListener implements View.OnClickListener {

    public final FloatView floatView;

    public FloatViewClickListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View v) {
        // This zero-offset animation with fill-after replaces the half-hidden slide the timer
        // left, so the icon is drawn at its own place again.
        TranslateAnimation animation =
                new TranslateAnimation(0, 0, 0, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        floatView.iconView.startAnimation(animation);
        FloatView.windowManager.updateViewLayout(floatView.rootView, floatView.layoutParams);
        // The slide timer cleared this touch listener; restoring it lets the icon be dragged
        // again.
        floatView.iconView.setOnTouchListener(floatView.touchListener);
        floatView.hideTimer.start();
    }

}
