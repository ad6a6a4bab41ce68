package com.facebook;

/** Stand-in for Facebook's callback for sign-in and sharing results. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
