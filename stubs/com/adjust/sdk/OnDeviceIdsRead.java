package com.adjust.sdk;

/** Stand-in for Adjust's listener that receives the advertising id. */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
