package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for AppsFlyer's SDK entry point: logs what it is given. */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;

    /** Set by init. */
    public String devKey;
    public AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /** Keeps the key and listener; the listener is never called. */
    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        Log.i(TAG, "init " + devKey);
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        // This only logs, so the map's own toString decides the logged text; AppsFlyer sends the
        // event to its servers.
        Log.i(TAG, "trackEvent " + eventName + " " + values);
    }
}
