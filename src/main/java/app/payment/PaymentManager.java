/*
 * Coordinates in-app billing for the SDK as a lazily created singleton. The constructor builds the
 * inventory, consume and purchase listeners once and keeps them for iabHelper calls.
 * handlePurchaseResult turns the activity result of a purchase flow into at most one
 * OperationResult for the helper's purchase listener, iabHelper.o: it reads the response code and
 * purchase extras, builds a Purchase, checks its signature, and reports success or a negative
 * error code. queryInventory needs iabHelper set, while handlePurchaseResult simply returns
 * without it.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.abc.def.googlepay.IabBroadcastReceiver;
import com.abc.def.googlepay.IabHelper;
import com.abc.def.model.Payment;

import org.json.JSONException;

import app.billing.AppHelper;
import app.billing.OperationResult;
import app.billing.Purchase;

public class PaymentManager implements IabBroadcastReceiver.a_2 {

    public Activity activity;

    /**
     * Lazily created by getInstance; the constructor is public, so other instances can still be
     * made directly.
     */
    public static PaymentManager instance = null;

    public Payment payment;

    public IabHelper.d inventoryListener;

    public IabHelper.a_2 consumeListener;

    public IabHelper.b purchaseListener;

    public IabHelper iabHelper;

    public Runnable pollRunnable;

    public IabBroadcastReceiver broadcastReceiver;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    public PaymentManager() {
        inventoryListener = new InventoryListener(this);
        consumeListener = new ConsumeListener(this);
        purchaseListener = new PurchaseFinishedListener(this);
    }

    /**
     * If the helper throws IabAsyncInProgressException, the query is dropped after printing the
     * trace; nothing retries it.
     */
    public void queryInventory() {
        try {
            this.iabHelper.a(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a PayRunnable to the main looper, so it runs on the UI thread whatever thread calls
     * this.
     */
    public final void runOnMainThread() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new PayRunnable(this));
    }

    public void handlePurchaseResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10009 is handled, and only when it also equals iabHelper.l; any other
        // result is ignored.
        if (requestCode == 10009) {
            if (iabHelper == null) {
                return;
            }

            if (requestCode == iabHelper.l) {
                iabHelper.a();
                iabHelper.a("handleActivityResult");
                iabHelper.d();

                // Missing data is reported as -1002 with a null purchase.
                if (data == null) {
                    iabHelper.d("Null data in IAB activity result.");
                    OperationResult localResult = new OperationResult(-1002, "Null data in IAB result");
                    // Every report casts iabHelper.o to PurchaseFinishedListener, so a listener of
                    // another type fails with ClassCastException.
                    IabHelper.b localPurchaseListener = iabHelper.o;
                    if (localPurchaseListener != null) {
                        ((PurchaseFinishedListener) localPurchaseListener).a(localResult, null);
                    }
                } else {
                    // The response code may arrive as Integer or Long; a Long is narrowed with an
                    // int cast and a missing code counts as 0. Any other type throws a
                    // RuntimeException out of this method and nothing reaches the listener.
                    Object responseCodeObject = data.getExtras().get("RESPONSE_CODE");
                    int responseCode;
                    if (responseCodeObject == null) {
                        iabHelper.d("Intent with no response code, assuming OK (known issue)");
                        responseCode = 0;
                    } else if (responseCodeObject instanceof Integer) {
                        responseCode = ((Integer) responseCodeObject).intValue();
                    } else if (responseCodeObject instanceof Long) {
                        responseCode = (int) ((Long) responseCodeObject).longValue();
                    } else {
                        iabHelper.d("Unexpected type for intent response code.");
                        iabHelper.d(responseCodeObject.getClass().getName());
                        throw new RuntimeException("Unexpected type for intent response code: " + responseCodeObject.getClass().getName());
                    }

                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    // Success needs both RESULT_OK and response code 0; the branches below split
                    // the other cases: OK with a non-zero code forwards that code, RESULT_CANCELED
                    // gives -1005, anything else -1006.
                    if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                        iabHelper.c("Successful resultcode from purchase activity.");
                        iabHelper.c("Purchase data: " + purchaseData);
                        iabHelper.c("Data signature: " + dataSignature);
                        iabHelper.c("Extras: " + data.getExtras());
                        iabHelper.c("Expected item type: " + iabHelper.m);
                        // Without both strings no Purchase can be built, so this reports -1008 and
                        // stops.
                        if ((purchaseData == null) || (dataSignature == null)) {
                            iabHelper.d("BUG: either purchaseData or dataSignature is null.");
                            iabHelper.c("Extras: " + data.getExtras().toString());
                            OperationResult result = new OperationResult(-1008, "IAB returned null purchaseData or dataSignature");
                            IabHelper.b listener = iabHelper.o;
                            if (listener != null) {
                                ((PurchaseFinishedListener) listener).a(result, null);
                            }
                            return;
                        }
                        Purchase purchase;
                        try {
                            // A JSONException thrown inside this try is reported as -1002 with a
                            // null purchase.
                            purchase = new Purchase(iabHelper.m, purchaseData, dataSignature);
                            String sku = purchase.sku;
                            // Checked against iabHelper.n; a failed check is the one error that
                            // still hands the parsed purchase to the listener, with code -1003.
                            if (!AppHelper.verifySignature(iabHelper.n, purchaseData, dataSignature)) {
                                iabHelper.d("Purchase signature verification FAILED for sku " + sku);
                                OperationResult result = new OperationResult(-1003, "Signature verification failed for sku " + sku);
                                IabHelper.b listener = iabHelper.o;
                                if (listener != null) {
                                    ((PurchaseFinishedListener) listener).a(result, purchase);
                                }
                                return;
                            }
                            iabHelper.c("Purchase signature successfully verified.");
                        } catch (JSONException e) {
                            iabHelper.d("Failed to parse purchase data.");
                            e.printStackTrace();
                            OperationResult result = new OperationResult(-1002, "Failed to parse purchase data.");
                            IabHelper.b listener = iabHelper.o;
                            if (listener != null) {
                                ((PurchaseFinishedListener) listener).a(result, null);
                            }
                            return;
                        }
                        // Reached only after the signature check passes; the listener gets code 0
                        // and the purchase.
                        IabHelper.b listener = iabHelper.o;
                        if (listener != null) {
                            ((PurchaseFinishedListener) listener).a(new OperationResult(0, "Success"), purchase);
                        }
                    } else if (resultCode == Activity.RESULT_OK) {
                        iabHelper.c("Result code was OK but in-app billing response was not OK: " + IabHelper.a(responseCode));
                        if (iabHelper.o != null) {
                            // Keeps the billing response code itself rather than a local negative
                            // code.
                            OperationResult result = new OperationResult(responseCode, "Problem purchashing item.");
                            ((PurchaseFinishedListener) iabHelper.o).a(result, null);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        iabHelper.c("Purchase canceled - Response: " + IabHelper.a(responseCode));
                        OperationResult result = new OperationResult(-1005, "User canceled.");
                        IabHelper.b listener = iabHelper.o;
                        if (listener != null) {
                            ((PurchaseFinishedListener) listener).a(result, null);
                        }
                    } else {
                        iabHelper.d("Purchase failed. Result code: " + Integer.toString(resultCode)
                                + ". Response: " + IabHelper.a(responseCode));
                        OperationResult result = new OperationResult(-1006, "Unknown purchase response.");
                        IabHelper.b listener = iabHelper.o;
                        if (listener != null) {
                            ((PurchaseFinishedListener) listener).a(result, null);
                        }
                    }
                }
            }
        }
    }
}
