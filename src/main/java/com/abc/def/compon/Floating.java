/*
 * Shows the floating user-center icon through a bound FloatService, for one activity at a time.
 * All state lives on the shared instance. createFloat stores the activity and a new connection,
 * showFloat needs the binder the connection sets, and destroyFloat releases the binder and then
 * the connection.
 */
package com.abc.def.compon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.abc.def.service.FloatService;

import app.payment.FloatServiceConnection;

/**
 * The floating user-center button. createFloat binds FloatService, and FloatServiceConnection
 * builds the FloatView once it is connected; getInstance returns one shared instance.
 */
public class Floating {

    public static Floating instance;

    public Activity activity;

    /**
     * Set by FloatServiceConnection; null while no float is shown.
     */
    public FloatService.FloatBinder floatBinder;

    public FloatServiceConnection connection;

    public static synchronized Floating getInstance() {
        if (instance == null) {
            instance = new Floating();
        }
        return instance;
    }

    /**
     * Call destroyFloat before creating again: only the latest connection is kept for unbinding.
     */
    public void createFloat(Activity activity) {
        this.activity = activity;
        connection = new FloatServiceConnection(this);
        activity.bindService(new Intent(activity, FloatService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Brings the icon back after the user center closes.
     */
    public void showFloat() {
        if (floatBinder != null) {
            floatBinder.service.floatView.showFloat();
        }
    }

    /**
     * Removes the icon and unbinds the service; nothing happens when no float was created.
     */
    public void destroyFloat() {
        if (floatBinder != null) {
            // The binder is released before unbinding, so the icon is removed while the service is
            // still bound.
            floatBinder.release();
            floatBinder = null;
        }
        if (connection != null) {
            // Unbinds through the activity createFloat stored, which must still be alive.
            activity.unbindService(connection);
            connection = null;
        }
    }
}
