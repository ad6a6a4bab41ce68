package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for a successful Facebook sign-in: holds the new token. */
public class LoginResult {
    public AccessToken accessToken;

    /**
     * Facebook's result also carries the recently granted and denied permissions.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
