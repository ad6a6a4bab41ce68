/*
 * Bound service whose binder hands the FloatService instance to the binding side. setFloatView
 * stores a floating view on it, and FloatBinder.release removes that view's windows and drops the
 * reference.
 */
package com.abc.def.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.abc.def.view.FloatView;

/**
 * Keeps the floating button's view while Floating is bound to it.
 */
public class FloatService extends Service {

    public FloatView floatView;

    public static void setFloatView(FloatService service, FloatView floatView) {
        service.floatView = floatView;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatBinder(this);
    }

    public static class FloatBinder extends Binder {
        public FloatService service;

        public FloatBinder(FloatService service) {
            this.service = service;
        }

        /**
         * Takes the float view's window away.
         */
        public void release() {
            // The null check makes a second release, or one made before any view was set, do
            // nothing.
            if (service.floatView != null) {
                service.floatView.removeAllWindow();
                service.floatView = null;
            }
        }
    }
}
