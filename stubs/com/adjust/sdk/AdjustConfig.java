package com.adjust.sdk;

import android.content.Context;

/** Stand-in for Adjust's start-up settings: only keeps what it is given. */
public class AdjustConfig {
    public Context context;
    public String appToken;
    public String environment;
    public LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
