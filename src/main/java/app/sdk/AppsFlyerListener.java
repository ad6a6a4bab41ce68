/*
 * Receives AppsFlyer install conversion and app-open attribution results and only writes them to
 * the SDK log; the LDSDK given to the constructor is not kept. The maps are logged through
 * toString, so their keys and values appear in the log.
 */
package app.sdk;

import com.abc.def.LDSDK;
import com.abc.def.utils.SDKLogger;
import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

/**
 * AppsFlyer 转化数据监听器：仅打印日志。
 */
public class AppsFlyerListener implements AppsFlyerConversionListener {

    public AppsFlyerListener(LDSDK sdk) {
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        SDKLogger.i("appsflyerId:onInstallConversionDataLoaded：" + conversionData.toString());
    }

    @Override
    public void onInstallConversionFailure(String s) {
        SDKLogger.i("appsflyerId:onInstallConversionFailure：" + s);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        SDKLogger.i("appsflyerId:onAppOpenAttribution：" + attributionData.toString());
    }

    @Override
    public void onAttributionFailure(String s) {
        SDKLogger.i("appsflyerId:onAttributionFailure：" + s);
    }
}
