/*
 * Handles the server's reply to an order request. Any non-empty server message is shown first. A
 * code other than 200 is reported as a failed purchase when a payment is set, and it reaches the
 * game through onPay(0, message). On code 200 the returned order number is stored on the current
 * payment, and runOnMainThread continues toward the store purchase. A network error takes the
 * failure path with a network toast and the throwable's message.
 */
package app.payment;

import android.widget.Toast;

import app.billing.AppHelper;
import app.net.http.HttpCallback;

import com.abc.def.LDSDK;
import com.abc.def.bean.OrderBean;

/**
 * Create-order HTTP callback.
 * - onSuccess code=200 → store SDK orderNo, present Google IAB via runOnMainThread
 * - otherwise → LDSDK.listener.onPay(0, msg); report failed_purchase (if payment is set)
 * - onError → Toast network err + onPay(0, msg); report failed_purchase
 */
public class OrderCallback extends HttpCallback<Object> {

    public final PaymentManager paymentManager;

    public OrderCallback(PaymentManager paymentManager) {
        this.paymentManager = paymentManager;
    }

    @Override
    public void onSuccess(Object object) {
        OrderBean bean = (OrderBean) object;
        // The message is shown for every code, 200 included, so a successful reply can also
        // display text.
        if (bean.getMessage() != null && bean.getMessage().length() > 0) {
            AppHelper.showMessage(paymentManager.activity, bean.getCode(), bean.getMessage());
        }
        // Any code other than 200 counts as failure; for example, a bean with code 500 reports
        // failed_purchase and calls onPay(0, msg).
        if (bean.getCode() != 200) {
            if (paymentManager.payment != null) {
                AppHelper.reportPurchaseEvent(paymentManager.activity,
                        paymentManager.payment.getProductId(),
                        paymentManager.payment.getProductName(), "failed_purchase");
                AnalyticsTracker.getInstance().logEvent("add_payment_info",
                        AnalyticsTracker.getInstance().failStatus);
            }
            // Concatenating with "" turns a null server message into the text "null" instead of
            // passing null.
            LDSDK.getInstance().getListener().onPay(0, "" + bean.getMessage());
            return;
        }
        // success: launch Google payment
        paymentManager.payment.setSdkOrderId(bean.getContent().getOrderNo());
        // PayRunnable later sends the payment's getSdkOrderId() with the purchase request, so the
        // order number has to be stored just above, before this call.
        paymentManager.runOnMainThread();
    }

    @Override
    public void onError(Throwable throwable) {
        if (paymentManager.payment != null) {
            AppHelper.reportPurchaseEvent(paymentManager.activity,
                    paymentManager.payment.getProductId(),
                    paymentManager.payment.getProductName(), "failed_purchase");
            AnalyticsTracker.getInstance().logEvent("add_payment_info",
                    AnalyticsTracker.getInstance().failStatus);
        }
        Toast.makeText(paymentManager.activity,
                AppHelper.getString(paymentManager.activity, "mht_network_err"),
                Toast.LENGTH_SHORT).show();
        LDSDK.getInstance().getListener().onPay(0, "" + throwable.getMessage());
    }
}
