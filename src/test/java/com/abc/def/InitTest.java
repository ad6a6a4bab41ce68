package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.payment.ApiConfig;
import app.payment.PaymentManager;

/** Jobs 1 and 2: set-up in the game's Application, then init against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    Host host;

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
}
