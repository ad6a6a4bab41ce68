/*
 * A countdown that does nothing per tick. When it finishes, it slides the floating icon half out
 * of view toward its docking side and stops the icon reacting to touch.
 */
package app.account;

import android.os.CountDownTimer;
import android.view.animation.TranslateAnimation;

import com.abc.def.view.FloatView;

public class FloatViewSlideTimer extends CountDownTimer {

    public final FloatView floatView;

    public FloatViewSlideTimer(FloatView floatView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.floatView = floatView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        try {
            TranslateAnimation animation;
            // Side 1 slides left and any other value slides right. With halfIconSize 40, the icon
            // ends at x offset -40 or +40 and stays there because of fill-after.
            if (floatView.dockSide == 1) {
                animation =
                        new TranslateAnimation(0, -floatView.halfIconSize, 0, 0);
            } else {
                animation =
                        new TranslateAnimation(0, floatView.halfIconSize, 0, 0);
            }

            animation.setDuration(1000);
            animation.setFillAfter(true);
            floatView.iconView.startAnimation(animation);
            // With no touch listener, the icon takes no drags until a click restores the listener.
            floatView.iconView.setOnTouchListener(null);
            // Any exception here, including one from updating a view no longer attached to the
            // window manager, is ignored.
            FloatView.windowManager.updateViewLayout(floatView.rootView, floatView.layoutParams);
        } catch (Exception e) {
        }
    }
}
