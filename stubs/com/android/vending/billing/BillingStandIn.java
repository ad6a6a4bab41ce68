/*
 * Stand-in for the Google Play Store's billing service (the one bound through
 * "com.android.vending.billing.InAppBillingService.BIND"). Purchases are signed with
 * BillingKeys.PRIVATE_KEY, so BillingKeys.PUBLIC_KEY verifies them. Made for tests only.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {

    public final Context context;

    /**
     * The Intent behind the last buy intent, with the purchase screen's answer as extras. A test
     * playing the purchase screen forwards it as the activity result data.
     */
    public Intent lastBuyIntent;

    /**
     * Unpaid by default: the purchase screen answers "user cancelled" until a test pays.
     */
    private volatile boolean paid = false;

    /**
     * Owned purchases by token, each as {sku, purchase data, signature}, in purchase order.
     */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    private final Random random = new Random();

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /**
     * true makes the next purchase screens complete the purchase; false makes them cancel.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Puts an owned purchase in, signed like a paid one, and returns its purchase data.
     */
    public synchronized String addOwned(String sku, String payload) {
        String[] purchase = newPurchase(sku, payload);
        return purchase[1];
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only in-app items; 3 is BILLING_UNAVAILABLE.
        return "inapp".equals(type) ? 0 : 3;
    }

    /**
     * The purchase screen's answer is decided here, so a paid purchase is owned from this call.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle bundle = new Bundle();
        if (!"inapp".equals(type)) {
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }
        Intent answer = new Intent("com.android.vending.billing.PURCHASE");
        // There is no ownership check here: buying an owned sku again adds a second owned
        // purchase, where Play answers 7, ITEM_ALREADY_OWNED. Any sku is accepted, and apiVersion
        // and packageName are ignored.
        if (paid) {
            String[] purchase = newPurchase(sku, developerPayload);
            answer.putExtra("RESPONSE_CODE", 0);
            answer.putExtra("INAPP_PURCHASE_DATA", purchase[1]);
            answer.putExtra("INAPP_DATA_SIGNATURE", purchase[2]);
        } else {
            // 1 is USER_CANCELED, with no purchase data.
            answer.putExtra("RESPONSE_CODE", 1);
        }
        lastBuyIntent = answer;
        // FLAG_UPDATE_CURRENT keeps the extras of this answer, not of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, answer,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", pendingIntent);
        return bundle;
    }

    /**
     * All owned purchases in one page, so there is never a continuation token.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle bundle = new Bundle();
        if (!"inapp".equals(type)) {
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            skus.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // 8 is ITEM_NOT_OWNED.
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /**
     * Builds a Play-style purchase, signs it and keeps it as owned. Returns {sku, data, signature}.
     */
    private String[] newPurchase(String sku, String payload) {
        String token = UUID.randomUUID().toString();
        String data;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", payload == null ? "" : payload);
            json.put("purchaseToken", token);
            data = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String[] purchase = {sku, data, sign(data)};
        owned.put(token, purchase);
        return purchase;
    }

    /**
     * Base64 SHA1withRSA signature of the UTF-8 bytes, as Play signs purchase data.
     */
    private static String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(BillingKeys.PRIVATE_KEY))));
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
