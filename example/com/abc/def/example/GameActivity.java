/*
 * Plays the game's side of the SDK in the example. onCreate prepares the SDK with the application
 * and starts init; onInit starts login only on success; the other callbacks only log. The
 * activity's results, permission answers and destruction are handed to the SDK so its pending work
 * sees them.
 */
package com.abc.def.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.model.User;

/**
 * The game's part, as a game calls the SDK: set-up, init, login once init succeeds, and the
 * activity's results and end handed on. Every callback is logged under the tag "GameActivity".
 */
public class GameActivity extends Activity implements LDSDKListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A game usually makes these two calls from its Application.
        LDSDK.getInstance().attachBaseContext(getApplication());
        LDSDK.getInstance().initSDK(getApplication());
        // init receives this activity twice, as the activity and as the LDSDKListener whose
        // callbacks follow.
        LDSDK.getInstance().init(this, this);
    }

    @Override
    public void onInit(int flag, MhtConfigBan config, String message) {
        Log.i("GameActivity", "onInit " + flag + " " + config.getMhtAppId() + " " + message);
        if (flag == LDSDKListener.SUCCESS) {
            // Login is started from inside the init callback, so it never runs before init has
            // reported SUCCESS.
            LDSDK.getInstance().login(this);
        }
    }

    @Override
    public void onLogin(int flag, User user, String message) {
        // user can be null, since AutoLoginResponseCallback passes null with every FAILED login,
        // so the name is read only when a user is present.
        Log.i("GameActivity", "onLogin " + flag + " " + (user == null ? null : user.getUserName()) + " " + message);
    }

    @Override
    public void onLogout(boolean isSuccess) {
        Log.i("GameActivity", "onLogout " + isSuccess);
    }

    @Override
    public void onPay(int flag, String message) {
        Log.i("GameActivity", "onPay " + flag + " " + message);
    }

    @Override
    public void onCustomEvent(boolean isSuccesss) {
        Log.i("GameActivity", "onCustomEvent " + isSuccesss);
    }

    @Override
    public void onRoleData(int flag, String message) {
        Log.i("GameActivity", "onRoleData " + flag + " " + message);
    }

    @Override
    public void onRegister(int flag, String message) {
        Log.i("GameActivity", "onRegister " + flag + " " + message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the SDK receives results of screens it launched, such as the purchase
        // screen IabHelper opens with startIntentSenderForResult.
        LDSDK.getInstance().activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handing the answer on lets LDSDK.requestPermissionsResult repeat the request that
        // AppHelper.requestPermission remembered.
        LDSDK.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before super.onDestroy, while this activity is still valid.
        LDSDK.getInstance().destroy();
        super.onDestroy();
    }
}
