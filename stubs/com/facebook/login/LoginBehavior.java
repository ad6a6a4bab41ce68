package com.facebook.login;

/** Stand-in for Facebook's sign-in behaviours; the stand-in ignores the choice. */
public enum LoginBehavior {
    /**
     * There is one value here, while Facebook's enum offers several sign-in behaviours.
     */
    NATIVE_WITH_FALLBACK
}
