/*
 * Handles the outcome of a purchase flow. A failure is reported to the SDK listener with code 0
 * and the result message. A success starts an async consume through manager.iabHelper, appends the
 * purchase's order id, data and signature to the locally saved purchase list, starts a new thread
 * running manager.pollRunnable, logs revenue events when a payment is set, and reports code 1 with
 * the payment's order id.
 */
package app.payment;

import com.abc.def.LDSDK;
import com.abc.def.googlepay.IabHelper;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.GPLocalPurchases;
import com.abc.def.utils.SDKLogger;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import app.billing.AppHelper;
import app.billing.OperationResult;
import app.billing.Purchase;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PurchaseFinishedListener implements IabHelper.b {

    public final PaymentManager manager;

    public PurchaseFinishedListener(PaymentManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(OperationResult result, Purchase purchase) {
        SDKLogger.d("Purchase finished:" + result.toString());

        if (!result.isSuccess()) {
            LDSDK.getInstance().getListener().onPay(0, result.message);
            AnalyticsTracker.getInstance().logPayment(0, "0");
            return;
        }

        SDKLogger.d("Purchase = " + purchase.toString());

        // Consume async
        try {
            // Any exception from starting the consume is printed and swallowed, so the purchase is
            // still saved and reported.
            manager.iabHelper.a(purchase, manager.consumeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        GPLocalPurchase localPurchaseData = new GPLocalPurchase();
        localPurchaseData.setSdkOrderId(purchase.sdkOrderId);
        localPurchaseData.setDataSignature(purchase.dataSignature);
        localPurchaseData.setPurchaseData(purchase.purchaseData);

        // Loaded, extended and saved in that order so existing stored entries are kept; a null
        // load starts a fresh list.
        GPLocalPurchases localPurchases = AppHelper.loadPurchases(manager.activity);
        if (localPurchases == null) {
            localPurchases = new GPLocalPurchases();
        }
        localPurchases.addPurchase(localPurchaseData);
        AppHelper.savePurchases(manager.activity, localPurchases);

        // Started after the save, so a runnable that reads the saved list sees this purchase; each
        // success starts another thread.
        new Thread(manager.pollRunnable).start();

        if (null != manager.payment) {
            SDKLogger.d("mPayment不为空提交埋点");
            Map<String, Object> values = new HashMap();
            values.put(AFInAppEventParameterName.REVENUE, String.valueOf(manager.payment.getPrice()));//af自带购买事件key
            AppsFlyerLib.getInstance().trackEvent(manager.activity.getApplicationContext(), AFInAppEventType.PURCHASE, values);
            BigDecimal bigDecimal = new BigDecimal(manager.payment.getPrice());
            AnalyticsTracker.getInstance().logPayment(bigDecimal.doubleValue(), "1");
        }

        LDSDK.getInstance().getListener().onPay(1, manager.payment.getSdkOrderId());
    }
}
