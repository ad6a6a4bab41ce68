/*
 * Shows a draggable floating icon over an Activity by adding an inflated layout straight to its
 * WindowManager. FloatViewTouchListener and FloatViewClickListener feed touch events into onDrag
 * and onRelease. A drag docks the icon to the nearer side edge, while a release at the press point
 * opens UserCenterView and hides the icon. hideFloat and showFloat toggle visibility, and the
 * FloatViewSlideTimer is restarted on show and after a drag. removeAllWindow must be called to
 * detach the window.
 */
package com.abc.def.view;

import app.account.FloatViewClickListener;
import app.account.FloatViewSlideTimer;
import app.account.FloatViewTouchListener;
import app.account.UserCenterView;
import app.billing.AppHelper;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class FloatView {
    public Activity activity;
    /**
     * Static, so each new FloatView overwrites the manager every instance uses.
     */
    public static WindowManager windowManager;
    public View rootView;
    public WindowManager.LayoutParams layoutParams;
    public float iconSize = 50;
    public boolean hidden = false;
    public int screenWidth;
    public ImageView iconView;
    public View.OnTouchListener touchListener;
    /**
     * 1 means docked left and 2 means docked right, as set in onRelease.
     */
    public int dockSide = 1;
    public float offsetX;
    public float offsetY;
    public float rawX;
    public float rawY;
    public float halfIconSize;
    public float downRawX;
    public float downRawY;
    public CountDownTimer hideTimer;
    /**
     * Static and recomputed by every constructor, and subtracted from raw Y so positions match the
     * window's coordinate space.
     */
    public static int statusBarHeight;

    public FloatView(Activity activity) {
        this.activity = activity;
        windowManager = this.activity.getWindowManager();
        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        int height = this.activity.getResources().getDisplayMetrics().heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity behind the icon.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Left-top gravity makes x and y plain offsets from the top-left corner. The icon starts
        // at the left edge, half the screen height down.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = height / 2;
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        iconSize = AppHelper.dp(this.activity, iconSize);
        rootView = LayoutInflater.from(this.activity).inflate(AppHelper.getResourceId(this.activity, "layout", "mht_float"), null);
        iconView = rootView.findViewById(AppHelper.getResourceId(this.activity, "id", "game_float_iv"));
        WindowManager.LayoutParams attrs = this.activity.getWindow().getAttributes();
        // A fullscreen window has no status bar, so no offset is needed.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = getStatusBarHeight(this.activity);
        }
        // The view is attached before the listeners and timer are set up.
        windowManager.addView(rootView, layoutParams);

        touchListener = new FloatViewTouchListener(FloatView.this);
        iconView.setOnTouchListener(touchListener);
        iconView.setOnClickListener(new FloatViewClickListener(this));
        halfIconSize = iconSize / 2;
        // The timer starts right away with the values 5000 and 5000, independent of any touch.
        hideTimer = new FloatViewSlideTimer(this, 5000, 5000);
        hideTimer.start();
    }

    /**
     * Does nothing if already hidden, and leaves the timer running.
     */
    public void hideFloat() {
        if (!hidden) {
            rootView.setVisibility(View.INVISIBLE);
            windowManager.updateViewLayout(rootView, layoutParams);
            hidden = true;
        }
    }

    /**
     * offsetX and offsetY are never assigned in this class. Subtracting them keeps the grab point
     * under the finger, so rawX 300 with offsetX 40 puts the window at x 260.
     */
    public final void onDrag(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;
        layoutParams.x = (int) (rawX - offsetX);
        layoutParams.y = (int) (rawY - offsetY);
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * downRawX and downRawY are never assigned in this class. An exact match with the press point
     * counts as a tap, and any movement counts as a drag.
     */
    public final void onRelease(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;
        if (rawX != downRawX || rawY != downRawY) {
            // dock the icon to the nearer screen edge
            if (rawX < screenWidth / 2) {
                layoutParams.x = 0;
                dockSide = 1;
            } else {
                layoutParams.x = screenWidth + 100;
                dockSide = 2;
            }
            iconView.setBackgroundResource(AppHelper.getResourceId(activity, "drawable", "mht_icon_float_hide"));
            hideTimer.start();
            windowManager.updateViewLayout(rootView, layoutParams);
        }else {
            // released where it was pressed: treat as a tap
            iconView.setBackgroundResource(AppHelper.getResourceId(activity, "drawable", "mht_icon_float_hide"));
            new UserCenterView(activity);
            hideFloat();
        }
    }

    /**
     * Reads the status_bar_height id from the internal com.android.internal.R$dimen class by
     * reflection and resolves it to pixels. If anything in that chain throws, it returns 0.
     */
    private int getStatusBarHeight(Activity activity) {
        @SuppressWarnings("rawtypes")
        Class c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // read the status bar height from the internal dimension resource
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * Cancels the timer first, then detaches the view. Any exception, such as the view already
     * being removed, is only printed.
     */
    public void removeAllWindow() {
        try {
            hideTimer.cancel();
            windowManager.removeViewImmediate(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless currently hidden, and restarts the timer before making the icon visible
     * again.
     */
    public void showFloat() {
        if (hidden) {
            hideTimer.start();
            rootView.setVisibility(View.VISIBLE);
            windowManager.updateViewLayout(rootView, layoutParams);
            hidden = false;
        }
    }
}
