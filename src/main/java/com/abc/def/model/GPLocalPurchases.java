/*
 * Keeps pending local purchases in one list that callers add to, read and remove from.
 */
package com.abc.def.model;

import java.util.ArrayList;
import java.util.List;

public class GPLocalPurchases {

    public List<GPLocalPurchase> purchases = new ArrayList<GPLocalPurchase>();

    public void addPurchase(GPLocalPurchase purchase) {
        purchases.add(purchase);
    }

    public List<GPLocalPurchase> getPurchases() {
        return purchases;
    }

    /**
     * Removal goes by equals, which GPLocalPurchase does not override, so only the same instance
     * is removed; it returns false when that instance is absent.
     */
    public boolean removePurchase(GPLocalPurchase purchase) {
        return purchases.remove(purchase);
    }

    public int size() {
        return purchases.size();
    }
}
