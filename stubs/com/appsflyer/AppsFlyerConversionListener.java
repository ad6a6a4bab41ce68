package com.appsflyer;

import java.util.Map;

/** Stand-in for AppsFlyer's install-attribution listener. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
