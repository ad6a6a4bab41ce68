package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the OAID library's loader: there is nothing to load. */
public class JLibrary {
    public static void InitEntry(Context context) {
        // Nothing to do.
    }
}
