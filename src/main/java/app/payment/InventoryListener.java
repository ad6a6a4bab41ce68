/*
 * Handles the inventory query result that follows billing setup. Each purchase still held in the
 * inventory is passed to iabHelper together with the shared consumeListener, so purchases left
 * over from earlier sessions are processed at start. A failed query is only logged.
 */
package app.payment;

import app.billing.Inventory;
import app.billing.OperationResult;
import app.billing.Purchase;

import com.abc.def.googlepay.IabHelper;
import com.abc.def.utils.SDKLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Inventory query listener: on success, recovers pending purchases and consumes them.
 */
public class InventoryListener implements IabHelper.d {

    public final PaymentManager paymentManager;

    public InventoryListener(PaymentManager paymentManager) {
        this.paymentManager = paymentManager;
    }

    /**
     * 启动成功后对未消耗的购买进行消耗
     */
    @Override
    public void a(OperationResult result, Inventory inventory) {
        SDKLogger.d("Query inventory finished.");
        if (!result.isSuccess()) {
            SDKLogger.d("Failed to query inventory: " + result);
        } else {
            SDKLogger.d("Query inventory was successful.");
            if (inventory != null) {
                // The map values are copied into a list before any call in the loop below is made.
                List<Purchase> purchaseList = new ArrayList<>(inventory.purchases.values());
                // An empty inventory stops here, with nothing logged after the success line.
                if (purchaseList.size() <= 0) {
                    return;
                }
                for (Purchase single : purchaseList) {
                    SDKLogger.d("Query inventory , have own purchase");
                    SDKLogger.d("Query inventory purchase is " + single);
                    SDKLogger.d("Purchase  consumeAsync.");
                    // Each purchase is tried on its own, so an exception for one is printed and
                    // the loop goes on to the next.
                    try {
                        paymentManager.iabHelper.a(single, paymentManager.consumeListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
