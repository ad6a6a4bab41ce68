/*
 * Holds an LDSDK reference as an OaidListener.OaidCallback and declares no methods of its own.
 */
package app.sdk;

import app.device.OaidListener;

import com.abc.def.LDSDK;

/**
 * 持有 LDSDK 引用的 OaidListener.OaidCallback 实现。
 */
public class SdkBinding implements OaidListener.OaidCallback {

    public final LDSDK sdk;

    public SdkBinding(LDSDK sdk) {
        this.sdk = sdk;
    }
}
