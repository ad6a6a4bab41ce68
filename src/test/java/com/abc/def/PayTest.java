/*
 * Runs Google Play purchases end to end against host.billing and Host.server. LDSDK.pay starts the
 * purchase screen through an IntentSender with request code 10009, and the test hands the answer
 * back through onActivityResult. The SDK then verifies the purchase, consumes it and reports
 * onPay, and the stored copy stays until the poll thread has the server accept it. Other tests
 * cover the guards before pay, each failing answer of the purchase screen, the order of
 * ConsumeTask's results, recovery when the game starts again, and what destroy releases. owns,
 * signed and stored read and build purchases directly on host.billing, while reported and
 * hasBillingReceiver look into Robolectric's log and receiver list.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.abc.def.example.GameActivity;
import com.abc.def.googlepay.IabBroadcastReceiver;
import com.abc.def.googlepay.IabHelper;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.GPLocalPurchases;
import com.abc.def.model.Payment;
import com.abc.def.utils.SDKLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.AppHelper;
import app.billing.ConsumeResultTask;
import app.billing.ConsumeTask;
import app.billing.OperationResult;
import app.billing.Purchase;
import app.payment.AnalyticsTracker;
import app.payment.FacebookManager;
import app.payment.PaymentManager;

/** Play purchases through the billing and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    Host host;

    @After
    public void tearDown() {
        // the tear-down test has destroyed the game already
        if (!host.game.isDestroyed()) {
            host.controller.destroy();
        }
        // Only the restart test turns debug logging on, because it reads SDK lines through
        // reported; switching it off keeps every test starting the same way.
        SDKLogger.setDebug(false);
    }

    @Test
    public void payBuysConsumesAndHasTheServerAcceptIt() throws Exception {
        host = Host.start();
        host.signUp();
        // In paid mode the buy intent answers success; unpaid, it answers response 1, which
        // purchaseScreenFailures relies on.
        host.billing.setPaid(true);
        Payment payment = payment("gem100");
        LDSDK.getInstance().pay(host.game, payment);
        host.await(() -> shadowOf(host.game).getLastIntentSenderRequest() != null);
        assertEquals(10009, shadowOf(host.game).getLastIntentSenderRequest().requestCode);
        // The billing object's last buy intent is the purchase screen's own answer, and it goes
        // back to the game as RESULT_OK under the same request code.
        Intent answer = host.billing.lastBuyIntent;
        shadowOf(host.game).callOnActivityResult(10009, Activity.RESULT_OK, answer);
        // The order id in the onPay line must be the same key that Host.server.orders holds.
        host.await(() -> host.logged("onPay 1 " + payment.sdkOrderId));
        assertTrue(Host.server.orders.containsKey(payment.sdkOrderId));
        String data = answer.getStringExtra("INAPP_PURCHASE_DATA");
        // The purchase leaves Play's owned list once consumed, before the server has confirmed it,
        // so the stored local copy is what still carries it to the server.
        host.await(() -> !owns(data));
        // kept until the poll thread has the server accept it
        host.await(() -> Host.server.paidOrders.contains(payment.sdkOrderId)
                && AppHelper.loadPurchases(host.game).size() == 0);
    }

    @Test
    public void payFailsBeforeInitLoginOrOrder() {
        host = Host.start();
        LDSDK.INIT_FLAG = 0;
        // The guards report in order: "Not init", then "Not login", then the missing productId.
        // The last one is awaited because it is reported later, while the first two come back at
        // once.
        LDSDK.getInstance().pay(host.game, payment("gem100"));
        assertTrue(host.log(), host.logged("onPay 0 Not init"));
        LDSDK.INIT_FLAG = 1;
        LDSDK.getInstance().pay(host.game, payment("gem100"));
        assertTrue(host.log(), host.logged("onPay 0 Not login"));
        host.signUp();
        LDSDK.getInstance().pay(host.game, payment(""));
        host.await(() -> host.logged("onPay 0 productId missing"));
        // None of the three calls reached the purchase screen.
        assertNull(shadowOf(host.game).getLastIntentSenderRequest());
    }

    @Test
    public void purchaseScreenFailuresReachOnPayAsFailures() throws Exception {
        host = Host.start();
        host.signUp();
        // unpaid: the purchase screen answers RESULT_OK with response 1 (an Integer)
        LDSDK.getInstance().pay(host.game, payment("gem100"));
        host.await(() -> shadowOf(host.game).getLastIntentSenderRequest() != null);
        // Each forward waits for its own onPay 0 line, so every answer is handled before the next
        // one is sent.
        forward(Activity.RESULT_OK, host.billing.lastBuyIntent, "Problem purchashing item. (response: 1:User Canceled)");
        forward(Activity.RESULT_OK, null, "Null data in IAB result (response: -1002:Bad response received)");
        // addOwned gives purchase data with payload "1" that Play owns; this intent carries the
        // data but no signature.
        String data = host.billing.addOwned("gem100", "1");
        // no response code counts as OK; then the signature is missing
        forward(Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data),
                "IAB returned null purchaseData or dataSignature (response: -1008:Unknown error)");
        // The signature belongs to a second purchase with payload "2", so it does not match this
        // data and verification fails.
        Intent forged = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signed("2").dataSignature);
        forward(Activity.RESULT_OK, forged,
                "Signature verification failed for sku gem100 (response: -1003:Purchase signature verification failed)");
        forward(Activity.RESULT_CANCELED, host.billing.lastBuyIntent, "User canceled. (response: -1005:User cancelled)");
        forward(5, host.billing.lastBuyIntent, "Unknown purchase response. (response: -1006:Unknown purchase response)");
        // A Long RESPONSE_CODE is read just like an Integer, giving 7.
        forward(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7L),
                "Problem purchashing item. (response: 7:Item Already Owned)");
        assertFalse(host.log(), host.logged("onPay 1"));
        // None of the failure paths consumed the owned purchase.
        assertTrue(owns(data));
        // a blank message is the code's own text
        assertEquals("3:Billing Unavailable", new OperationResult(3, " ").message);
    }

    @Test
    public void consumeResultsLineUpWithTheirPurchases() throws Exception {
        host = Host.start();
        host.await(() -> PaymentManager.getInstance().iabHelper.a_5);
        Purchase owned = new Purchase("inapp", host.billing.addOwned("gem1", "1"), "");
        // This token was never issued by host.billing, so consuming it fails and yields the "Item
        // not owned" result.
        Purchase notOwned = new Purchase("inapp", "{\"productId\":\"gem2\",\"purchaseToken\":\"none\"}", "");
        List<Runnable> posted = new ArrayList<>();
        // catches what the task posts back instead of running it
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.add(msg.getCallback());
                return true;
            }
        };
        new ConsumeTask(PaymentManager.getInstance().iabHelper, Arrays.asList(owned, notOwned),
                PaymentManager.getInstance().consumeListener, handler).run();
        // Results follow the input order: index 0 is for owned and index 1 for notOwned.
        List<?> results = ((ConsumeResultTask) posted.get(0)).results;
        assertEquals(0, ((OperationResult) results.get(0)).responseCode);
        assertEquals("Error consuming sku gem2 (response: 8:Item not owned)", ((OperationResult) results.get(1)).message);
        // The consume really reached host.billing, not only the result list.
        assertFalse(owns(owned.purchaseData));
    }

    @Test
    public void startRecoversOwnedAndStoredPurchasesAndBroadcastQueriesAgain() throws Exception {
        SDKLogger.setDebug(true);
        host = Host.start();
        host.await(() -> PaymentManager.getInstance().iabHelper.a_5);
        // the game ends with two purchases Play still owns and three the server has not heard of
        host.controller.destroy();
        String owned = host.billing.addOwned("gem100", "1");
        String owned2 = host.billing.addOwned("gem101", "1");
        // The nanoTime prefix keeps these order ids apart from any that Host.server saw in earlier
        // tests.
        String p = "r" + System.nanoTime() % 100000000;
        GPLocalPurchase first = stored(p + "a");
        GPLocalPurchase second = stored(p + "b");
        GPLocalPurchase forged = stored(p + "c");
        // The payload in the data is changed but the signature is not, so the third record fails
        // verification and its changed id p + "d" must never reach paidOrders.
        forged.purchaseData = forged.purchaseData.replace(p + "c", p + "d");
        GPLocalPurchases pending = new GPLocalPurchases();
        pending.addPurchase(first);
        pending.addPurchase(second);
        pending.addPurchase(forged);
        // Saved with AppHelper in the same list the SDK keeps for purchases the server has not yet
        // accepted.
        AppHelper.savePurchases(host.game, pending);
        // the game starts again on the same Play stand-in
        LDSDK.INIT_FLAG = 0;
        host.controller = Robolectric.buildActivity(GameActivity.class).setup();
        host.game = host.controller.get();
        // the consume's result is back, so the next query may start
        host.await(() -> !owns(owned) && reported("Consumption finished. Purchase: PurchaseInfo(type:inapp):" + owned)
                && !owns(owned2) && reported("Consumption finished. Purchase: PurchaseInfo(type:inapp):" + owned2));
        // after the poller's first round only the forged one is left
        host.await(() -> AppHelper.loadPurchases(host.game).size() < 3);
        GPLocalPurchases left = AppHelper.loadPurchases(host.game);
        assertEquals(1, left.size());
        assertEquals(forged.purchaseData, left.getPurchases().get(0).purchaseData);
        assertTrue(Host.server.paidOrders.containsAll(Arrays.asList(p + "a", p + "b")));
        assertFalse(Host.server.paidOrders.contains(p + "d"));
        String later = host.billing.addOwned("gem200", "2");
        // The PURCHASES_UPDATED broadcast reaches the receiver registered during init, which
        // queries owned purchases again and consumes the new one.
        host.game.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        host.await(() -> !owns(later));
    }

    @Test
    public void destroyDropsSingletonsReceiverAndBilling() {
        host = Host.start();
        host.await(() -> PaymentManager.getInstance().iabHelper.a_5);
        IabHelper helper = PaymentManager.getInstance().iabHelper;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(hasBillingReceiver(app));
        host.controller.destroy();
        // destroy nulls each singleton's static instance, so a later start builds new ones.
        assertNull(LDSDK.instance);
        assertNull(PaymentManager.instance);
        assertNull(FacebookManager.instance);
        assertNull(AnalyticsTracker.instance);
        assertFalse(hasBillingReceiver(app));
        assertTrue(helper.b);
    }

    private static Payment payment(String productId) {
        // Only productId varies between calls; an empty one trips pay's "productId missing" guard.
        Payment payment = new Payment();
        payment.productId = productId;
        payment.productName = "100 gems";
        payment.price = 0.99;
        payment.notifyUrl = "https://game.example/notify";
        payment.ext1 = "role1";
        payment.ext2 = "Hero";
        return payment;
    }

    /** Hands the purchase screen's answer to the game, which must tell onPay 0 with this message. */
    private void forward(int resultCode, Intent data, String message) {
        // 10009 is the request code pay used for the purchase screen, as the first test checks.
        shadowOf(host.game).callOnActivityResult(10009, resultCode, data);
        host.await(() -> host.logged("onPay 0 " + message));
    }

    private boolean owns(String data) {
        try {
            // The checked exception is rethrown as IllegalStateException so that owns can be
            // called inside await conditions without declaring it.
            return host.billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").contains(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A purchase Play signed, with its payload; still owned by the stand-in. */
    private Purchase signed(String payload) throws Exception {
        String data = host.billing.addOwned("gem100", payload);
        // The signature list runs parallel to the data list, so the index of data picks its
        // signature; this relies on both queries returning the same order.
        List<String> all = host.billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        int i = all.indexOf(data);
        String signature = host.billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(i);
        return new Purchase("inapp", data, signature);
    }

    /** A signed purchase that Play has already consumed, stored as the SDK keeps it for the server. */
    private GPLocalPurchase stored(String payload) throws Exception {
        Purchase purchase = signed(payload);
        // Consumed at once, so Play no longer owns it and the stored record is the only trace left
        // of the purchase.
        host.billing.consumePurchase(3, "", purchase.token);
        GPLocalPurchase local = new GPLocalPurchase();
        // The payload doubles as sdkOrderId, which is the value checked later against
        // Host.server.paidOrders.
        local.setSdkOrderId(payload);
        local.setPurchaseData(purchase.purchaseData);
        local.setDataSignature(purchase.dataSignature);
        return local;
    }

    private static boolean reported(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MHT")) {
            // The match is by prefix because the logged consume line carries the purchase data and
            // may continue after it; only the MHT tag is searched.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasBillingReceiver(ShadowApplication app) {
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            // Only an IabBroadcastReceiver counts; any other receiver the game registered is
            // ignored.
            if (receiver instanceof IabBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }
}
