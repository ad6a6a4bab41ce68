/*
 * Finishes IabHelper set-up once the billing service binds. It stores the service interface on the
 * helper, asks whether in-app billing version 3 is supported, and reports the outcome to the
 * set-up listener. A disconnect only clears the service reference.
 */
package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.abc.def.googlepay.IabHelper;
import com.android.vending.billing.IInAppBillingService;

/**
 * Google Play 内购服务连接：连上后检查 in-app billing v3 支持，并把结果交给 setup listener
 */
public class BillingServiceConnection implements ServiceConnection {

    public final IabHelper helper;
    public final IabHelper.c listener;

    public BillingServiceConnection(IabHelper helper, IabHelper.c listener) {
        this.helper = helper;
        this.listener = listener;
    }

    /**
     * The helper counts as set up only when v3 in-app billing is supported. Any other response
     * code, or -1001 on RemoteException, goes to the listener and leaves it not set up.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A helper disposed before the bind finished ignores the connection, and the listener is
        // never called.
        if (helper.b) {
            return;
        }
        helper.c("Billing service connected.");
        // Stored before the support check, so the service stays set even when v3 is refused.
        helper.j = IInAppBillingService.Stub.asInterface(service);
        String packageName = helper.i.getPackageName();
        try {
            helper.c("Checking for in-app billing 3 support.");
            int response = helper.j.isBillingSupported(3, packageName, "inapp");
            if (response != 0) {
                if (listener != null) {
                    listener.a(new OperationResult(response, "Error checking for billing v3 support."));
                }
                return;
            }
            helper.c("In-app billing version 3 supported for " + packageName);
            // Only this line marks the helper set up; until then IabHelper.a(String) throws for
            // every operation.
            helper.a_5 = true;
        } catch (RemoteException e) {
            if (listener != null) {
                listener.a(new OperationResult(-1001, "RemoteException while setting up in-app billing."));
            }
            e.printStackTrace();
            return;
        }
        if (listener != null) {
            listener.a(new OperationResult(0, "Setup successful."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.c("Billing service disconnected.");
        // Only the service is cleared; the set-up flag keeps its value.
        helper.j = null;
    }
}
