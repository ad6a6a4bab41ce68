/*
 * Stand-in for Google Play's in-app billing service interface (IInAppBillingService, API v3),
 * with only the calls IabHelper makes. Answers come back in Bundles under the v3 keys:
 * RESPONSE_CODE, BUY_INTENT, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST,
 * INAPP_DATA_SIGNATURE_LIST and INAPP_CONTINUATION_TOKEN.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * 0 when billing of this type ("inapp" or "subs") is supported for the package.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * RESPONSE_CODE, and on 0 a PendingIntent under BUY_INTENT that opens the purchase screen.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /**
     * The owned items of a type, as three parallel lists, with a continuation token when more
     * remain.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /**
     * 0 when the purchase was consumed, 8 when it is not owned.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * A local service object. There is no proxy for a binder from another process.
     */
    abstract static class Stub extends Binder implements IInAppBillingService {

        /**
         * Unlike an AIDL-generated Stub, this one does not override onTransact, so calls sent
         * through transact never reach the four methods; only direct calls on the object from
         * asInterface do.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder from onServiceConnected; null when the binder holds none.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
