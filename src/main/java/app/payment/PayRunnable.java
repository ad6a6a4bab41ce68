/*
 * Starts the store purchase for the current payment by passing the product id, the fixed value
 * 10009, the shared purchaseListener and the SDK order number to iabHelper. If there is no helper,
 * it reports onPay(0) at once. Any exception from the call is reported as a failed purchase and as
 * onPay(0) with the exception's cause.
 */
package app.payment;

import app.billing.AppHelper;

import com.abc.def.LDSDK;

/**
 * Runnable that launches the Google Play IAB purchase flow;
 * reports failure via LDSDK callback.
 */
public class PayRunnable implements Runnable {

    public final PaymentManager paymentManager;

    public PayRunnable(PaymentManager paymentManager) {
        this.paymentManager = paymentManager;
    }

    @Override
    public void run() {
        try {
            if (paymentManager.iabHelper == null) {
                LDSDK.getInstance().getListener().onPay(0, "IabHelper is null");
            } else {
                paymentManager.iabHelper.a(
                        paymentManager.activity,
                        paymentManager.payment.getProductId(),
                        10009,
                        paymentManager.purchaseListener,
                        paymentManager.payment.getSdkOrderId());
            }
        } catch (Exception e) {
            // Analytics failure reporting is skipped when no payment is set, but the game is still
            // told through onPay below.
            if (paymentManager.payment != null) {
                AppHelper.reportPurchaseEvent(paymentManager.activity,
                        paymentManager.payment.getProductId(),
                        paymentManager.payment.getProductName(), "failed_purchase");
                AnalyticsTracker.getInstance().logEvent("add_payment_info",
                        AnalyticsTracker.getInstance().failStatus);
            }
            // Every exception gets the same "IabAsyncInProgressException:" prefix, and when
            // getCause() is null the message ends in "null".
            LDSDK.getInstance().getListener().onPay(0, "IabAsyncInProgressException:" + e.getCause());
            e.printStackTrace();
        }
    }
}
