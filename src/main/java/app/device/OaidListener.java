/*
 * Receives identifiers from the supplier SDK's callback and stores the OAID on the SDK object
 * behind the callback. OnSupport ignores a null supplier, reads OAID, VAID and AAID, shuts the
 * supplier down, then writes the OAID when a callback is set. The callback passed in must be an
 * SdkBinding, or the cast throws ClassCastException.
 */
package app.device;

import app.sdk.SdkBinding;

import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

public class OaidListener implements IIdentifierListener {

    public interface OaidCallback {
    }

    public OaidCallback callback;

    public OaidListener(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");

        supplier.shutDown();

        if (callback != null) {
            ((SdkBinding) callback).sdk.oaid = oaid;
            Log.i("oaid\u521d\u59cb\u5316", oaid);
        }
    }
}
