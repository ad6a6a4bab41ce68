/*
 * Handles the channel configuration reply and then moves init on to fetchConfig, whether the reply
 * succeeded, failed or could not be parsed. On code 200 the content's channelId is written to
 * ApiConfig and to the private "config" preferences. A cid is also saved there, as "cId", when the
 * content has one.
 */
package app.sdk;

import app.net.http.HttpCallback;
import app.payment.ApiConfig;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.abc.def.LDSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道配置回调：
 *  - 成功：把返回的 channelId（和可选 cid）写入 SharedPreferences，更新 ApiConfig
 *  - 无论成败都继续调用 fetchConfig
 */
public class ChannelConfigCallback extends HttpCallback<Object> {

    public final LDSDK sdk;
    public final Activity activity;

    public ChannelConfigCallback(LDSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        try {
            // The reply is parsed from the raw string. A JSONException from bad JSON or a missing
            // field is printed, and the code falls through to fetchConfig.
            JSONObject data = new JSONObject((String) o);
            if (data.getInt("code") == 200) {
                // The content field holds a JSON string rather than a nested object, so it is
                // parsed a second time.
                JSONObject content = new JSONObject(data.getString("content"));
                ApiConfig.channelId = content.getString("channelId");
                SharedPreferences.Editor editor = activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                editor.putString("channelId", ApiConfig.channelId);
                // commit writes synchronously, and it runs before cid is read, so the channel id
                // is saved even if the cid step throws.
                editor.commit();
                if (content.has("cid")) {
                    String cid = content.getString("cid");
                    SharedPreferences.Editor cidEditor = activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                    cidEditor.putString("cId", cid);
                    cidEditor.commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Regardless of outcome, continue with fetchConfig.
        sdk.fetchConfig(activity);
    }

    @Override
    public void onError(Throwable throwable) {
        // Still proceed with fetchConfig on error.
        sdk.fetchConfig(activity);
    }
}
