/*
 * Small static helpers for index arithmetic, building strings, and attaching a click listener to a
 * child view found by resource name.
 */
package app.view;

import app.billing.AppHelper;

import android.content.Context;
import android.view.View;

public class ViewUtils {
    /**
     * Length modulo divisor plus offset: "abcde", 3 and 1 give 5 % 3 + 1 = 3, and a divisor of 0
     * throws ArithmeticException.
     */
    public static int computeIndex(String text, int divisor, int offset) {
        return text.length() % divisor + offset;
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static void setClickListener(Context context, String type, String name, View view, View.OnClickListener listener) {
        int id = AppHelper.getResourceId(context, type, name);
        View v = view.findViewById(id);
        v.setOnClickListener(listener);
    }
}
