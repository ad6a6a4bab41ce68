/*
 * Robolectric tests for AppHelper and DeviceKeyUtils. Saving a name twice keeps one entry, and the
 * current user can be saved and cleared. The device key reads back unchanged, and sign hashes
 * every parameter joined in key order.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.abc.def.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.device.DeviceKeyUtils;

/** The saved accounts, the device key and the sign that every request rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedAccountsKeepTheNewestFirstWithoutDuplicates() {
        // The test expects the application's storage to start with no saved accounts.
        assertEquals(0, AppHelper.getAccounts(context).size());
        UserAccount first = new UserAccount(1, "first", "pw");
        AppHelper.saveAccount(context, first);
        AppHelper.saveAccount(context, new UserAccount(1, "second", "pw"));
        // Saving "first" again adds no third entry, and "second" stays at the head of the list.
        AppHelper.saveAccount(context, new UserAccount(1, "first", "pw"));
        assertEquals(2, AppHelper.getAccounts(context).size());
        assertEquals("second", AppHelper.getAccounts(context).getAccounts().getFirst().getUserName());
        AppHelper.saveUser(context, first);
        assertEquals(first, AppHelper.getUserAccount(context));
        // Saving null clears the current user, so the read below gives null.
        AppHelper.saveUser(context, null);
        assertNull(AppHelper.getUserAccount(context));
    }

    @Test
    public void deviceKeyIsReadBackEqual() {
        String key = DeviceKeyUtils.getKey(context);
        assertFalse(key.isEmpty());
        // the second read decrypts the stored form
        assertEquals(key, DeviceKeyUtils.getKey(context));
        // buildDeviceKey with false must give the same key that getKey stored.
        assertEquals(key, DeviceKeyUtils.buildDeviceKey(context, false));
    }

    @Test
    public void signCoversEveryEntryInKeyOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", "x y");
        params.put("c", null);
        // Entries are joined as key=value with & in sorted key order, with no escaping: the space
        // in "x y" stays and the null value is written as the text null.
        assertEquals(AppHelper.hash("a=x y&b=2&c=null"), AppHelper.sign(params));
        String sign = AppHelper.sign(params);
        // An empty value must change the sign, because null is written as "null" and not as an
        // empty string.
        params.put("c", "");
        assertNotEquals(sign, AppHelper.sign(params));
    }
}
