/*
 * Starts the example game under Robolectric and waits until the host shows the view named
 * login_btn_fb. It then prints the visible text of every view tree the host reports, one line per
 * window, and destroys the controller last. collect walks each tree depth first, so words appear
 * in child order.
 */
package com.abc.def.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.def.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric against the server stand-in, printing the log (the
 * game's callbacks under "GameActivity") and then the words on each overlay in the window.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        Host.printLog();
        Host host = Host.start();
        host.await(() -> host.shows("login_btn_fb"));
        for (View view : host.views()) {
            StringBuilder words = new StringBuilder();
            collect(view, words);
            System.out.println("window:" + words);
        }
        host.controller.destroy();
    }

    private static void collect(View view, StringBuilder words) {
        // The visibility check applies only to text views: a hidden ViewGroup is still walked, so
        // its visible TextView children are printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            words.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
