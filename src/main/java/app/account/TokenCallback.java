/*
 * Parses the customer-service token response and stores its content in the user center when the
 * code is 200; a network error shows the network toast.
 */
package app.account;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.HttpCallback;

/**
 * game customer service TOKEN callback
 */
public class TokenCallback extends HttpCallback {
    public final UserCenterView userCenter;

    public TokenCallback(UserCenterView userCenter) {
        this.userCenter = userCenter;
    }

    @Override
    public void onSuccess(Object response) {
        try {
            JSONObject object = new JSONObject(response.toString());
            if (object.getInt("code") == 200) {
                userCenter.setUserToken(object.getString("content"));
                Log.e("hw_userCenter", "userToken received");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Throwable throwable) {
        userCenter.showNetworkError();
    }
}
