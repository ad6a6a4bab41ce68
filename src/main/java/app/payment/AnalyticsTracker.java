package app.payment;

import android.app.Activity;
import android.os.Bundle;

import com.abc.def.utils.SDKLogger;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics & remarketing event tracker.
 *
 * Tracks events with content_type/content params (generic events),
 * Adjust attribution events, and payment/revenue logging with mode-based routing.
 */
public class AnalyticsTracker {

    public static AnalyticsTracker instance;

    /** Firebase analytics instance. */
    public FirebaseAnalytics firebaseAnalytics;
    /** Facebook event logger. */
    public AppEventsLogger facebookLogger;
    /** Activity reference used for AppsFlyer context. */
    public Activity activity;
    /** Tag for failure status. */
    public String failStatus = "fail";
    /** Tag for success status. */
    public String successStatus = "success";

    /** Get Event Upload Instance */
    public static synchronized AnalyticsTracker getInstance() {
        // Lazily created. firebaseAnalytics, facebookLogger and activity stay null until a caller
        // assigns them, and the logging methods below depend on them.
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /** Track Adjust init event */
    public void trackAdjustInit() {
        Adjust.trackEvent(new AdjustEvent(ApiConfig.adjustInitToken));
    }

    /** Track Adjust logout event */
    public void trackAdjustLogout() {
        Adjust.trackEvent(new AdjustEvent(ApiConfig.adjustLogoutToken));
    }

    /**
     * 上报
     * @param type 事件类型
     * @param status 事件状态
     */
    public void logEvent(String type, String status) {
        Bundle params = new Bundle();
        params.putString("content_type", type);
        params.putString("content", status);
        // type doubles as the Firebase event name, so it must be a valid Firebase event name.
        firebaseAnalytics.logEvent(type, params);

        // type and status must be non-null because equals is called on them. Facebook receives
        // sign_up as fb_register; every other type keeps its own name.
        if (type.equals("sign_up")) {
            Bundle facebookParams = new Bundle();
            facebookParams.putString("fb_content_type", "fb_register");
            facebookParams.putString("fb_content", "fb_register");
            facebookLogger.logEvent("fb_register", facebookParams);
        } else {
            Bundle facebookParams = new Bundle();
            facebookParams.putString("fb_content_type", type);
            facebookParams.putString("fb_content", type);
            facebookLogger.logEvent(type, facebookParams);
        }

        // Adjust is keyed off status, not type. Only "login" and "register" send an Adjust event.
        if (status.equals("login")) {
            SDKLogger.i("adjust login logger");
            Adjust.trackEvent(new AdjustEvent(ApiConfig.adjustLoginToken));
        } else if (status.equals("register")) {
            SDKLogger.i("adjust register logger");
            Adjust.trackEvent(new AdjustEvent(ApiConfig.adjustRegisterToken));
        }
    }

    /**
     * 具体拉转化方案
     * @param type 事件类型
     * @param status 事件状态
     * @param transformType 拉转化方案，"2" 时只上报 adjust 事件
     */
    public void logEventWithMode(String type, String status, String transformType) {
        // Mode "2" sends only an Adjust event and uses type as the event token. Any other mode
        // sends to Firebase, Facebook and AppsFlyer but not to Adjust.
        if (transformType.equals("2")) {
            trackAdjustEvent(type);
        } else {
            Bundle params = new Bundle();
            params.putString("content_type", type);
            params.putString("content", status);
            firebaseAnalytics.logEvent(type, params);

            Bundle facebookParams = new Bundle();
            facebookParams.putString("fb_content_type", type);
            facebookParams.putString("fb_content", type);
            facebookLogger.logEvent(type, facebookParams);

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(type, status);
            // activity must be set before this path runs, since AppsFlyer gets its application
            // context.
            AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), type, eventValue);
        }
    }

    /**
     * 充值事件上报
     * @param amount 充值金额
     * @param transformType 拉转化方案
     */
    public void logPayment(double amount, String transformType) {
        SDKLogger.i("adjust pay logger");
        // Mode "1" sends revenue in USD; for example, 4.99 is reported as 4.99 USD. Mode "0" sends
        // a pay event with no amount. Any other mode sends nothing.
        if (transformType.equals("1")) {
            AdjustEvent revenueEvent = new AdjustEvent(ApiConfig.adjustRevenueToken);
            revenueEvent.setRevenue(amount, "USD");
            Adjust.trackEvent(revenueEvent);
        } else if (transformType.equals("0")) {
            trackAdjustEvent(ApiConfig.adjustPayToken);
        }
    }

    /**
     * 上报adjust事件
     * @param token token值
     */
    public void trackAdjustEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
