package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Facebook's share dialog: starts the stand-in's own share screen for result, and
 * turns that result, passed back through the CallbackManager, into the registered callback.
 */
public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 64207;
    /** Action of the intent that starts the share screen; the URL is in Intent.EXTRA_TEXT. */
    private static final String SHARE_ACTION = "com.facebook.standin.SHARE";

    public Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * RESULT_OK calls onSuccess; RESULT_CANCELED calls onCancel; any other result code calls
     * onError. The manager must come from CallbackManager.Factory.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            throw new FacebookException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManager.Impl) callbackManager).handlers.put(SHARE_REQUEST_CODE, (requestCode, resultCode, data) -> {
            // Every RESULT_OK counts as success, while Facebook's dialog also reads the returned
            // data, which can report a cancel.
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed with result code " + resultCode));
            }
            return true;
        });
    }

    /** Only link content can be shown. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /** Starts the share screen for result with SHARE_REQUEST_CODE. */
    public void show(ShareLinkContent content) {
        // Starts a screen by this action instead of Facebook's app or web share dialog.
        Intent intent = new Intent(SHARE_ACTION);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
