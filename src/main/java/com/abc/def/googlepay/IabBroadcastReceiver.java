/*
 * Forwards every broadcast it receives to its listener's queryInventory, whatever the intent; with
 * a null listener, broadcasts are ignored.
 */
package com.abc.def.googlepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Google Play's PURCHASES_UPDATED broadcast, sent when purchases change outside the app,
 * and asks the listener to query the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface a_2 {
        void queryInventory();
    }

    public final a_2 listener;

    public IabBroadcastReceiver(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.queryInventory();
        }
    }
}
