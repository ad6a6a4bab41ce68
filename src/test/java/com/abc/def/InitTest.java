/*
 * Starts the sample game through Host and checks the SDK's init callback, what init stores and
 * which screen comes next. It then drives the failing paths by changing shared static state:
 * Host.server's accepted app id, ApiConfig.configUrl and the app id resource. Results are read
 * from the game's log lines of the form "onInit code ... message" and from the latest toast.
 * Static fields are put back in finally blocks because Host.server and ApiConfig outlive a single
 * test.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.payment.ApiConfig;
import app.payment.PaymentManager;

/** Set-up in the game's Application, then init against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    Host host;

    /**
     * Destroying the game after every test clears the SDK singletons, which PayTest's destroy test
     * shows become null, so the next Host.start begins fresh.
     */
    @After
    public void tearDown() {
        host.controller.destroy();
    }

    @Test
    public void initCachesChannelAppliesConfigAndSetsUpBilling() {
        host = Host.start();
        assertTrue(host.log(), host.logged("onInit 1 10001 Init Success"));
        assertFalse(LDSDK.getInstance().getOaid().isEmpty());
        Context game = host.game;
        assertEquals("1", game.getSharedPreferences("config", Context.MODE_PRIVATE).getString("channelId", ""));
        assertFalse(game.getSharedPreferences("config", Context.MODE_PRIVATE).getString("cId", "").isEmpty());
        assertEquals(com.android.vending.billing.BillingKeys.PUBLIC_KEY, ApiConfig.appKey);
        host.await(() -> PaymentManager.getInstance().iabHelper.a_5);
        // the choose screen opens once init succeeds
        assertTrue(host.shows("login_btn_fb"));
    }

    @Test
    public void refusedConfigShowsTheServerMessageAndFailsInit() {
        // Host.server is static, so the refused id must be restored in finally even if start
        // throws, or every later test would fail init as well.
        Host.server.appId = "other";
        try {
            host = Host.start();
        } finally {
            Host.server.appId = "10001";
        }
        assertTrue(host.log(), host.logged("onInit 0 null unknown app"));
        assertEquals("unknown app", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LDSDK.INIT_FLAG);
    }

    @Test
    public void networkErrorOnConfigToastsAndFailsInit() {
        String configUrl = ApiConfig.configUrl;
        // Nothing normally listens on port 1 of the loopback address, so the connection fails and
        // init reports IOException.
        ApiConfig.configUrl = "http://127.0.0.1:1/interface/platfrom/center/config";
        try {
            host = Host.start();
        } finally {
            ApiConfig.configUrl = configUrl;
        }
        assertTrue(host.log(), host.logged("onInit 0 null IOException"));
        assertEquals(host.game.getString(host.game.getResources().getIdentifier("mht_network_err", "string", "com.abc.def")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAppIdIsInitParamsMissing() {
        host = Host.start();
        LDSDK.INIT_FLAG = 0;
        // Only the activity passed first to init answers an empty mht_app_id while the game
        // context keeps its id, so the missing-params result comes from the id read through that
        // activity.
        Activity noIds = Robolectric.buildActivity(NoAppIdActivity.class).setup().get();
        LDSDK.getInstance().init(noIds, host.game);
        assertTrue(host.log(), host.logged("onInit 0 null Init params missing"));
    }

    /** A game whose mht_app_id string is empty. */
    public static class NoAppIdActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            // A new Resources over the same assets is built on each call, and getString checks the
            // entry name so that only mht_app_id is blanked and every other string resolves as
            // usual.
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return "mht_app_id".equals(getResourceEntryName(id)) ? "" : super.getString(id);
                }
            };
        }
    }
}
