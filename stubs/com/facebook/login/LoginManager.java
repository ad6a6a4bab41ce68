package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for Facebook's sign-in: starts the stand-in's own sign-in screen for result, and
 * turns that result, passed back through the CallbackManager, into the registered callback.
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** Action of the intent that starts the sign-in screen; permissions are in the "permissions" extra. */
    private static final String LOGIN_ACTION = "com.facebook.standin.LOGIN";

    private static LoginManager instance;

    public LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * RESULT_OK makes a fresh token current and calls onSuccess; RESULT_CANCELED calls onCancel;
     * any other result code calls onError. The manager must come from CallbackManager.Factory.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            throw new FacebookException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManager.Impl) callbackManager).handlers.put(LOGIN_REQUEST_CODE, (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                // Any RESULT_OK gives a random token and never reads the returned intent, while
                // Facebook's manager takes the token from the result data.
                AccessToken token = new AccessToken(UUID.randomUUID().toString());
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Sign-in failed with result code " + resultCode));
            }
            return true;
        });
    }

    /** Starts the sign-in screen for result with LOGIN_REQUEST_CODE. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts a screen by this action instead of Facebook's app or web sign-in, whatever
        // loginBehavior holds.
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
