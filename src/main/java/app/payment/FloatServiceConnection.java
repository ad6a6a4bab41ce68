/*
 * Links a Floating component to FloatService. On connect it stores the binder on the Floating and
 * gives the service a new FloatView built from the Floating's activity. On disconnect it releases
 * the stored binder, if one was ever set.
 */
package app.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.abc.def.compon.Floating;
import com.abc.def.service.FloatService;
import com.abc.def.view.FloatView;

/**
 * Service connection: creates FloatView on connect, releases the binder on disconnect.
 */
public class FloatServiceConnection implements ServiceConnection {

    public final Floating floating;

    public FloatServiceConnection(Floating floating) {
        this.floating = floating;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast expects the bound service to return a FloatService.FloatBinder; any other
        // binder type throws ClassCastException.
        floating.floatBinder = (FloatService.FloatBinder) binder;
        FloatService.setFloatView(floating.floatBinder.service, new FloatView(floating.activity));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        FloatService.FloatBinder floatBinder = floating.floatBinder;
        if (floatBinder != null) {
            floatBinder.release();
        }
    }
}
