package app.sdk;

import com.abc.def.LDSDK;
import com.adjust.sdk.OnDeviceIdsRead;

/**
 * Adjust 的 Google Ad ID 读取回调（空实现）
 */
public class DeviceIdListener implements OnDeviceIdsRead {

    public DeviceIdListener(LDSDK sdk) {
    }

    /**
     * Adjust reports the Google advertising ID here; the value is ignored.
     */
    @Override
    public void onGoogleAdIdRead(String googleAdId) {
        // no-op
    }
}
