/*
 * Retries server-side verification of locally stored purchases. Each pass of run reloads the
 * stored list, POSTs each entry's purchase data and signature with ApiConfig.appId and channelId
 * as a form-encoded body to ApiConfig.googleSignUrl, drops the entries the server confirms, saves
 * the rest and sleeps three seconds. Passes repeat up to three times and stop early once a load
 * finds the list empty. run is synchronized, so two threads running the same instance take turns.
 */
package app.billing;

import app.payment.ApiConfig;
import app.payment.AnalyticsTracker;

import android.app.Activity;

import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.GPLocalPurchases;
import com.abc.def.utils.SDKLogger;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class OrderPollTask implements Runnable {

    public Activity activity;

    public GPLocalPurchases pendingPurchases;

    public OrderPollTask(Activity activity) {
        this.activity = activity;
        // Installs the handler on the thread that constructs the task, not on the thread that
        // later runs it.
        Thread.currentThread().setUncaughtExceptionHandler(new RestartOnCrashHandler());
    }

    /**
     * Joins entries as key=value pairs separated by &, encoding values as UTF-8 form data and
     * leaving keys as given; for example {appId: a b} gives appId=a+b. A null value becomes the
     * text null, and pair order follows the map's iteration order.
     */
    public String buildQueryString(Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            return "";
        }

        Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
        String querystring = "";
        while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            String value = "" + entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            querystring = querystring + key + "=" + value + "&";
        }
        // Cuts the trailing & added after the last pair; the map is non-empty here, so one is
        // always present.
        return querystring.substring(0, querystring.lastIndexOf("&"));
    }


    @Override
    public synchronized void run() {

        SDKLogger.d("OrderPollRunnable: start...");

        // Counts completed passes. With two entries the server never confirms, pollTimes goes 1,
        // 2, 3 and the loop ends after three passes and about nine seconds of sleep; an empty load
        // sets 1000 to leave at once.
        int pollTimes = 0;
        do {
            // 每次都去本地下载一份最新的数据
            pendingPurchases = AppHelper.loadPurchases(activity);
            if (pendingPurchases != null && pendingPurchases.size() != 0) {
                // 遍历本地数据，进行服务端消费
                for (int i = 0; i < pendingPurchases.size(); i++) {
                    GPLocalPurchase purchase = (GPLocalPurchase) pendingPurchases.getPurchases().get(i);

                    Map<String, Object> params = new HashMap<>();
                    params.put("signatureData", purchase.getPurchaseData());
                    params.put("signature", purchase.getDataSignature());
                    params.put("appId", ApiConfig.appId);
                    params.put("channelId", ApiConfig.channelId);

                    try {
                        SDKLogger.d("OrderPollRunnable: post url = " + ApiConfig.googleSignUrl);

                        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.googleSignUrl).openConnection();
                        connection.setReadTimeout(30 * 1000);
                        connection.setConnectTimeout(10 * 1000);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
                        ds.writeBytes(buildQueryString(params));
                        ds.flush();
                        ds.close();

                        SDKLogger.d("OrderPollRunnable: post responseCode = " + connection.getResponseCode());

                        // Only an HTTP 200 leads to a removal check; any other status keeps the
                        // entry for the next pass.
                        if (connection.getResponseCode() == 200) {
                            InputStream in = connection.getInputStream();
                            byte[] buf = new byte[1024 * 1024];
                            StringBuilder sb = new StringBuilder();
                            int len = 0;
                            while ((len = in.read(buf)) != -1) {
                                sb.append(new String(buf, 0, len));
                            }
                            in.close();

                            // Logged for every HTTP 200, before the body's own code is checked.
                            AnalyticsTracker.getInstance().logEvent("add_payment_info", AnalyticsTracker.getInstance().successStatus);

                            final String response = sb.toString();
                            SDKLogger.d("OrderPollRunnable: post responseBody:" + response);

                            JSONObject jsonObject = new JSONObject(sb.toString());

                            // A body without an integer code makes getInt throw; the catch below
                            // turns that into a log line and the entry is kept.
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                pendingPurchases.removePurchase(purchase);
                                // The next purchase moves into index i.
                                i--;
                            }
                        }
                    } catch (Exception e) {
                        // Catching per entry lets one failed request leave the remaining entries
                        // to be tried in the same pass.
                        SDKLogger.d("OrderPollRunnable: post exception: " + e.getMessage());
                    }
                }

                // Saved after every pass so the next reload sees which entries were confirmed.
                AppHelper.savePurchases(activity, pendingPurchases);

                try {
                    Thread.currentThread().sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                pollTimes += 1;

            } else {
                pollTimes = 1000;
            }

            SDKLogger.d("OrderPollRunnable: poll times = " + pollTimes);
        } while (pollTimes < 3);
    }


    class RestartOnCrashHandler implements Thread.UncaughtExceptionHandler {

        public RestartOnCrashHandler() {
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            Thread.currentThread().start();
        }
    }
}
