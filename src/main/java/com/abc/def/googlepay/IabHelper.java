/*
 * Drives Google Play billing version 3 through the bound IInAppBillingService. Set-up state comes
 * from BillingServiceConnection, and every operation checks disposal and set-up first. One async
 * slot guarded by asyncLock lets a single operation run: startAsync claims it, and d() frees it,
 * handing it straight to a waiting consume if there is one. Consume and inventory work runs on new
 * threads, calls the blocking a(Purchase) and a(boolean, List, List), and posts results through a
 * Handler. After c() disposes the helper, every entry point refuses.
 */
package com.abc.def.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import app.billing.AppHelper;
import app.billing.ConsumeTask;
import app.billing.Inventory;
import app.billing.InventoryTask;
import app.billing.OperationResult;
import app.billing.Purchase;

import com.abc.def.utils.SDKLogger;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API v3) helper. Only "inapp" items are bought, listed and consumed.
 * Set-up is started by SdkConfigCallback, and the purchase result comes back through
 * PaymentManager.handlePurchaseResult. Only one async operation (purchase, consume, inventory
 * query) runs at a time.
 */
public class IabHelper {

    /** Consume finished. */
    public interface a_2 {
        /**
         * Gets the consumed purchase and its result on the thread that asked for the consume.
         */
        void a(Purchase purchase, OperationResult result);
    }

    /** Purchase finished; purchase is null unless the purchase data could be parsed. */
    public interface b {
        void a(OperationResult result, Purchase purchase);
    }

    /** Set-up finished. */
    public interface c {
        void a(OperationResult result);
    }

    /** Inventory query finished; inventory is null when the query failed. */
    public interface d {
        void a(OperationResult result, Inventory inventory);
    }

    /**
     * Thrown when an async operation is started while another one is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Indexed by Google Play's response code, so entry 0 is code 0; a(int) relies on that order.
     */
    private static final String[] IAB_MESSAGES = ("0:OK/1:User Canceled/2:Unknown/"
            + "3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/"
            + "7:Item Already Owned/8:Item not owned").split("/");

    /**
     * Entry k holds code -1001 - k, so -1004 is index 3; a(int) maps codes back with that formula.
     */
    private static final String[] HELPER_MESSAGES = ("-1001:Remote exception during initialization/"
            + "-1002:Bad response received/-1003:Purchase signature verification failed/"
            + "-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/"
            + "-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt/-1011:Subscription updates are not available").split("/");

    /** Application context; the billing service is bound on it. */
    public Context i;
    /** The billing service, set by BillingServiceConnection once connected. */
    public IInAppBillingService j;
    /**
     * c() unbinds through this connection when both it and i are set.
     */
    public ServiceConnection k;
    /** Request code of the purchase flow in progress. */
    public int l;
    /** Item type of the purchase flow in progress. */
    public String m;
    /** base64 public key that purchase signatures are verified with. */
    public String n;
    /** Listener of the purchase flow in progress. */
    public b o;
    /** Set-up done. */
    public boolean a_5 = false;
    /** Disposed. */
    public boolean b = false;

    /**
     * Guards asyncInProgress, asyncOperation and waiting together, because task threads end
     * operations while the caller's thread starts them.
     */
    private final Object asyncLock = new Object();
    private boolean asyncInProgress = false;
    private String asyncOperation = "";
    /** Consumes asked for while another operation ran; d() starts them in turn. */
    private final List<ConsumeTask> waiting = new ArrayList<>();

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, not the context passed in.
        this.i = context.getApplicationContext();
        this.n = base64PublicKey;
        c("IAB helper created.");
    }

    /**
     * Throws IllegalStateException once disposed.
     */
    public void a() {
        if (b) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Throws IllegalStateException unless set-up is done.
     */
    public void a(String operation) {
        if (!a_5) {
            d("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Debug log, only when SDKLogger debugging is on.
     */
    public void c(String msg) {
        if (SDKLogger.DEBUG) {
            Log.d("IabHelper", "In-app billing debug: " + msg);
        }
    }

    public void d(String msg) {
        Log.e("IabHelper", "In-app billing error: " + msg);
    }

    /**
     * Marks the async operation in progress as ended, so another can start.
     */
    public void d() {
        // next is started after the lock is released, but the slot is already claimed for it as
        // "consume". A caller arriving in between therefore throws or queues.
        ConsumeTask next = null;
        synchronized (asyncLock) {
            c("Ending async operation: " + asyncOperation);
            asyncOperation = "";
            asyncInProgress = false;
            // Once disposed, waiting consumes are never started.
            if (!b && !waiting.isEmpty()) {
                next = waiting.remove(0);
                asyncOperation = "consume";
                asyncInProgress = true;
            }
        }
        if (next != null) {
            new Thread(next).start();
        }
    }

    /**
     * Dispose: unbinds the billing service and drops all state. The helper cannot be used again.
     */
    public void c() {
        c("Disposing.");
        // Cleared first, so set-up checks fail as soon as disposal begins.
        a_5 = false;
        if (k != null && i != null) {
            c("Unbinding from service.");
            try {
                i.unbindService(k);
            } catch (IllegalArgumentException e) {
                // k is set before the service is looked up, so it may never have been bound.
                d("Service was not bound: " + e.getMessage());
            }
        }
        // From here on every operation throws: through a() on the caller's side, or through
        // disposedCheck on task threads.
        b = true;
        i = null;
        k = null;
        j = null;
        o = null;
    }

    /**
     * Text for a response code: Google Play's codes 0..8 and the helper's own -1001..-1011.
     */
    public static String a(int code) {
        if (code <= -1000) {
            // Helper codes count down from -1001: -1004 gives index 3, "-1004:Send intent failed".
            // -1000 gives index -1 and falls through to the unknown text.
            int index = -1001 - code;
            if (index >= 0 && index < HELPER_MESSAGES.length) {
                return HELPER_MESSAGES[index];
            }
            return code + ":Unknown IAB Helper Error";
        }
        // Codes from -999 to -1 and above 8 are unknown: 9 gives "9:Unknown".
        if (code < 0 || code >= IAB_MESSAGES.length) {
            return code + ":Unknown";
        }
        return IAB_MESSAGES[code];
    }

    /**
     * Launches the Google Play purchase screen for an in-app item. Its result arrives in
     * onActivityResult and is handled by PaymentManager.handlePurchaseResult, which ends the async
     * operation. If the screen cannot be launched, the listener hears it here and the operation
     * ends at once.
     */
    public void a(Activity activity, String sku, int requestCode, b listener, String payload)
            throws IabAsyncInProgressException {
        // Disposal and set-up are checked before the slot is claimed, so those failures throw
        // IllegalStateException without occupying it.
        a();
        a("launchPurchaseFlow");
        startAsync("launchPurchaseFlow");
        OperationResult result;
        try {
            c("Constructing buy intent for " + sku + ", item type: inapp");
            // payload travels with the purchase and comes back as developerPayload, which Purchase
            // keeps as sdkOrderId.
            Bundle buyIntentBundle = j.getBuyIntent(3, i.getPackageName(), sku, "inapp", payload);
            int response = responseCode(buyIntentBundle);
            if (response != 0) {
                d("Unable to buy item, Error response: " + a(response));
                // The slot is freed before the listener runs, so the listener can start another
                // operation.
                d();
                result = new OperationResult(response, "Unable to buy item");
                if (listener != null) {
                    listener.a(result, null);
                }
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            c("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // Kept for when the purchase screen's result arrives; the slot stays claimed until
            // that handling calls d().
            l = requestCode;
            o = listener;
            m = "inapp";
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            d("SendIntentException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            d();
            result = new OperationResult(-1004, "Failed to send intent.");
            if (listener != null) {
                listener.a(result, null);
            }
        } catch (RemoteException e) {
            d("RemoteException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            d();
            // Any RemoteException is reported as -1001, as in set-up.
            result = new OperationResult(-1001, "Remote exception while starting purchase flow");
            if (listener != null) {
                listener.a(result, null);
            }
        }
    }

    /**
     * Consumes an in-app purchase on the calling thread. Throws with -1010 for another item type,
     * -1007 without a token, the service's code when it refuses, and -1001 on RemoteException.
     */
    public void a(Purchase purchase) throws IabException {
        // This blocking form uses disposedCheck rather than a(), so a disposed helper gives an
        // IabException with -1008 on the task thread.
        disposedCheck();
        a("consume");
        // Purchases made by queryPurchases always carry "inapp", so they pass this check.
        if (!"inapp".equals(purchase.itemType)) {
            throw new IabException(-1010, "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        try {
            String token = purchase.token;
            String sku = purchase.sku;
            if (token == null || token.equals("")) {
                d("Can't consume " + sku + ". No token.");
                throw new IabException(-1007, "PurchaseInfo is missing token for sku: " + sku + " " + purchase);
            }
            c("Consuming sku: " + sku + ", token: " + token);
            // Blocks until the service answers, which is why the async form runs on a new thread.
            int response = j.consumePurchase(3, i.getPackageName(), token);
            if (response == 0) {
                c("Successfully consumed sku: " + sku);
            } else {
                c("Error consuming consuming sku " + sku + ". " + a(response));
                throw new IabException(response, "Error consuming sku " + sku);
            }
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /**
     * Consumes on a new thread. The result is posted to the calling thread's looper.
     */
    public void a(Purchase purchase, a_2 listener) throws IabAsyncInProgressException {
        a();
        a("consume");
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        // new Handler() binds to the calling thread's looper, so the caller needs a thread with
        // one, such as the main thread.
        ConsumeTask task = new ConsumeTask(this, purchases, listener, new Handler());
        synchronized (asyncLock) {
            // InventoryListener hands over every owned purchase at once, so a consume waits for
            // the operation in progress instead of failing.
            if (asyncInProgress) {
                // Queued without claiming the slot; d() claims it for queued tasks one at a time,
                // in order of arrival.
                waiting.add(task);
                return;
            }
            // Claimed inside the same lock as the check, so two callers cannot both start.
            // startAsync enters asyncLock again, which Java's reentrant monitors allow.
            startAsync("consume");
        }
        // Started outside the lock; the slot is already held.
        new Thread(task).start();
    }

    /**
     * Owned in-app purchases whose signature verifies against n. Unverified ones are logged and
     * left out. SKU details are never queried, so querySkuDetails and the SKU lists are unused.
     */
    public Inventory a(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus) throws IabException {
        disposedCheck();
        a("queryInventory");
        try {
            Inventory inventory = new Inventory();
            int response = queryPurchases(inventory);
            // On a failing page, the purchases gathered so far are dropped, because only a
            // complete inventory is returned.
            if (response != 0) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            return inventory;
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            // Purchase JSON that does not parse, thrown by Purchase's constructor, fails the whole
            // query with -1002.
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * Queries the inventory on a new thread. The result is posted to the calling thread's looper.
     */
    public void a(d listener) throws IabAsyncInProgressException {
        // Created first, on the caller's thread, so InventoryTask can post the result back there.
        Handler handler = new Handler();
        a();
        a("queryInventory");
        // Unlike consume, a busy slot makes this throw IabAsyncInProgressException instead of
        // waiting.
        startAsync("refresh inventory");
        // false and the nulls ask for no SKU details.
        new Thread(new InventoryTask(this, false, null, null, listener, handler)).start();
    }

    /**
     * The task threads call in here; a helper disposed meanwhile ends their operation with an
     * IabException, whose result the task then drops, rather than an uncaught exception.
     */
    private void disposedCheck() throws IabException {
        if (b) {
            throw new IabException(-1008, "IabHelper was disposed of.");
        }
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
            c("Starting async operation: " + operation);
        }
    }

    /**
     * RESPONSE_CODE of a service Bundle. A missing code counts as 0; Integer and Long are read.
     */
    private int responseCode(Bundle bundle) {
        // A missing key reads as null and is treated as success. A code of another type throws a
        // RuntimeException instead of being guessed.
        Object o = bundle.get("RESPONSE_CODE");
        if (o == null) {
            c("Bundle with null response code, assuming OK (known issue)");
            return 0;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            // The cast cuts a Long to int.
            return (int) ((Long) o).longValue();
        }
        d("Unexpected type for bundle response code.");
        d(o.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    /**
     * Adds the owned in-app purchases to the inventory, page by page through the continuation
     * token. Returns 0, or the failing response code.
     */
    private int queryPurchases(Inventory inventory) throws JSONException, RemoteException {
        c("Querying owned items, item type: inapp");
        c("Package name: " + i.getPackageName());
        String continueToken = null;
        // Each getPurchases call returns one page. The first call passes null, and the loop
        // continues while the bundle carries a non-empty continuation token.
        do {
            c("Calling getPurchases with continuation token: " + continueToken);
            Bundle ownedItems = j.getPurchases(3, i.getPackageName(), "inapp", continueToken);
            int response = responseCode(ownedItems);
            c("Owned items response: " + response);
            if (response != 0) {
                c("getPurchases() failed: " + a(response));
                return response;
            }
            // All three lists are required together; a missing one ends the query with -1002,
            // keeping nothing from this page.
            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                d("Bundle returned from getPurchases() doesn't contain required fields.");
                return -1002;
            }
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The three lists are read by the same index, so they must be parallel: same length
            // and same order.
            for (int index = 0; index < purchaseDataList.size(); index++) {
                String purchaseData = purchaseDataList.get(index);
                String signature = signatureList.get(index);
                String sku = ownedSkus.get(index);
                // Checked against n, the key given at construction; with a wrong key every
                // purchase fails, and the inventory comes back empty while the query still returns
                // 0.
                if (AppHelper.verifySignature(n, purchaseData, signature)) {
                    c("Sku is owned: " + sku);
                    Purchase purchase = new Purchase("inapp", purchaseData, signature);
                    // Keyed by sku, so a later purchase of the same sku replaces the earlier one.
                    inventory.purchases.put(purchase.sku, purchase);
                } else {
                    d("Purchase signature verification **FAILED**. Not adding item.");
                    c("   Purchase data: " + purchaseData);
                    c("   Signature: " + signature);
                }
            }
            // getString gives null when the key is absent, which ends the loop like an empty
            // token.
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            c("Continuation token: " + continueToken);
        } while (continueToken != null && continueToken.length() > 0);
        return 0;
    }
}
