package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for the OAID library's entry point: answers at once with ids built from ANDROID_ID. */
public class MdidSdkHelper {

    /**
     * Calls listener.OnSupport(true, supplier) before returning 0. OAID is a UUID from
     * ANDROID_ID's bytes; VAID and AAID add ":vaid" and ":aaid" to it first. Never null.
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId == null) {
            androidId = "";
        }
        final String oaid = uuidOf(androidId);
        final String vaid = uuidOf(androidId + ":vaid");
        final String aaid = uuidOf(androidId + ":aaid");
        IdSupplier supplier = new IdSupplier() {
            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return vaid;
            }

            public String getAAID() {
                return aaid;
            }

            public void shutDown() {
                // Nothing to release.
            }
        };
        if (listener != null) {
            listener.OnSupport(true, supplier);
        }
        return 0;
    }

    private static String uuidOf(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
