package com.facebook;

/** Stand-in for a Facebook access token: a string that stays valid for 60 days. */
public class AccessToken {
    /**
     * Held only in memory, unlike Facebook's SDK, which also caches the current token between app
     * launches.
     */
    private static AccessToken current;

    public String token;
    /** Time in milliseconds after which the token counts as expired. */
    public long expiresAt;

    public AccessToken(String token) {
        this.token = token;
        this.expiresAt = System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    /** Null until a sign-in succeeds or a token is set. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
