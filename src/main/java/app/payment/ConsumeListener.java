/*
 * Receives the result of consuming a purchase and only logs it; the PaymentManager given to the
 * constructor is not kept, so payment state is unchanged.
 */
package app.payment;

import app.billing.OperationResult;
import app.billing.Purchase;

import com.abc.def.googlepay.IabHelper;
import com.abc.def.utils.SDKLogger;

/**
 * Consume finished listener; logs the result only.
 */
public class ConsumeListener implements IabHelper.a_2 {

    public ConsumeListener(PaymentManager paymentManager) {
        // intentionally not used
    }

    @Override
    public void a(Purchase purchase, OperationResult result) {
        SDKLogger.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
        if (result.isSuccess()) {
            SDKLogger.d("Consumption successful. Provisioning.");
        }
    }
}
