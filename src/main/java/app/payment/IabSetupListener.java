package app.payment;

import android.content.IntentFilter;
import android.util.Log;

import app.billing.OperationResult;

import com.abc.def.googlepay.IabBroadcastReceiver;
import com.abc.def.googlepay.IabHelper;

/**
 * IAB setup listener:
 * - success → register IabBroadcastReceiver, start poll thread,
 *   query inventory (to recover pending purchases);
 * - failure → log only.
 */
public class IabSetupListener implements IabHelper.c {

    public final PaymentManager paymentManager;

    public IabSetupListener(PaymentManager paymentManager) {
        this.paymentManager = paymentManager;
    }

    @Override
    public void a(OperationResult result) {
        // On failure, no receiver is registered and no poll thread starts, so pending purchases
        // are not recovered.
        if (!result.isSuccess()) {
            Log.i("google", "google init error");
            return;
        }
        Log.i("MHT", "Iab init success");
        paymentManager.broadcastReceiver = new IabBroadcastReceiver(paymentManager);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // The receiver is registered on paymentManager.activity and must be unregistered there.
        paymentManager.activity.registerReceiver(paymentManager.broadcastReceiver, filter);

        // Each successful setup starts a new thread from the same pollRunnable.
        new Thread(paymentManager.pollRunnable).start();
        // IAB is fully set up. Now, let's get an inventory of stuff
        try {
            // An exception from the inventory query is only printed; setup still counts as done.
            paymentManager.iabHelper.a(paymentManager.inventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
