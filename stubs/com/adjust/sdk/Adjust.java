package com.adjust.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Adjust's SDK entry point: logs what it is given. */
public final class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    /** Logs the app token and environment of the config. */
    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config.appToken + " " + config.environment);
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    /** Logs the event token, and revenue and currency when they were set. */
    public static void trackEvent(AdjustEvent event) {
        String message = "trackEvent " + event.token;
        if (event.revenue != null) {
            message += " " + event.revenue + " " + event.currency;
        }
        Log.i(TAG, message);
    }

    /** Answers at once with a UUID built from this device's ANDROID_ID. */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId == null) {
            androidId = "";
        }
        // Adjust reads the Google Play advertising id in the background and answers later; this
        // stub answers before it returns, with a UUID built from ANDROID_ID.
        String adId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        Log.i(TAG, "getGoogleAdId " + adId);
        if (listener != null) {
            listener.onGoogleAdIdRead(adId);
        }
    }
}
