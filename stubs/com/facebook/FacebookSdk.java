package com.facebook;

import android.content.Context;

/** Stand-in for Facebook's SDK set-up: only remembers the application context. */
public class FacebookSdk {
    public static Context applicationContext;

    public static void sdkInitialize(Context context) {
        // Only stores the context, while Facebook's sdkInitialize also loads the app id from the
        // manifest.
        applicationContext = context;
    }
}
