/*
 * Forwards messages to android.util.Log under the tag "MHT", but only while the static DEBUG flag
 * is true. setDebug flips that flag for every caller in the process at once.
 */
package com.abc.def.utils;

import android.util.Log;

public class SDKLogger {
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d("MHT", msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e("MHT", msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i("MHT", msg);
        }
    }

    public static void setDebug(boolean bDebug) {
        DEBUG = bDebug;
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w("MHT", msg);
        }
    }
}
