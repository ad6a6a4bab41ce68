/*
 * Robolectric tests of the SDK's reporting calls. Reports bound for the server (role data, the
 * point report and the tutorial report) are awaited and then read from the fake server's lastForm
 * map, which is keyed by request path. Routing to the analytics SDKs is checked at once, through
 * the lines their stubs log under each SDK's tag. Most tests start a Host and sign up first, so
 * that a user is logged in. tearDown destroys host's activity controller, so each test must assign
 * host before anything can fail.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import app.payment.AnalyticsTracker;

/** Role data, custom events and the tutorial report, and the analytics routing. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    Host host;

    @After
    public void tearDown() {
        host.controller.destroy();
    }

    /**
     * Joins every message logged under one tag, each ending in a newline, so a search can stop at
     * the end of a whole entry: "trackEvent A\n" cannot match an entry for token A1.
     */
    private String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void roleDataIsReportedForALoggedInUser() {
        host = Host.start();
        host.signUp();
        LDSDK.getInstance().submitRoleData("zone1", "hero", 3, "r1");
        // The report is sent in the background, so the test waits for the success callback before
        // it reads the form the server kept.
        host.await(() -> host.logged("onRoleData 1 "));
        assertEquals("hero", Host.server.lastForm.get("user-app/roleData").get("roleName"));
        assertEquals("r1", Host.server.lastForm.get("user-app/roleData").get("roleId"));
    }

    @Test
    public void roleDataChecksInitLoginAndParams() {
        host = Host.start();
        // INIT_FLAG is set by hand to walk through the checks: first not initialised, then
        // initialised with no user, then logged in with one bad argument per call.
        LDSDK.INIT_FLAG = 0;
        LDSDK.getInstance().submitRoleData("zone1", "hero", 3, "r1");
        assertTrue(host.logged("onRoleData 0 Not init"));
        LDSDK.INIT_FLAG = 1;
        LDSDK.getInstance().submitRoleData("zone1", "hero", 3, "r1");
        assertTrue(host.logged("onRoleData 0 Not login"));
        host.signUp();
        LDSDK.getInstance().submitRoleData("", "hero", 3, "r1");
        LDSDK.getInstance().submitRoleData("zone1", "", 3, "r1");
        LDSDK.getInstance().submitRoleData("zone1", "hero", -1, "r1");
        // With limit -1, split keeps trailing empty strings, so the piece count minus one is the
        // number of occurrences even when the log ends with the message; the empty zone, the empty
        // name and level -1 give 3.
        assertEquals(3, host.log().split("onRoleData 0 RoleData params missing", -1).length - 1);
    }

    @Test
    public void customEventGoesToFirebaseFacebookAndAppsFlyerAndThePointReport() {
        host = Host.start();
        host.signUp();
        LDSDK.getInstance().logCustomeEvent("level_up", "5", "1");
        assertTrue(host.logged("onCustomEvent true"));
        // The stub SDKs log during the call itself, so these checks need no await, unlike the
        // point report below.
        assertTrue(logs("FirebaseAnalytics").contains("logEvent level_up"));
        assertTrue(logs("AppEventsLogger").contains("logEvent level_up"));
        assertTrue(logs("AppsFlyerLib").contains("trackEvent level_up {level_up=5}"));
        assertFalse(logs("Adjust").contains("level_up"));
        host.await(() -> Host.server.lastForm.containsKey("platfrom/point")
                && "level_up".equals(Host.server.lastForm.get("platfrom/point").get("statisticsName")));
    }

    @Test
    public void customEventInModeTwoGoesToAdjustOnly() {
        host = Host.start();
        LDSDK.getInstance().logCustomeEvent("adj_token", "5", "2");
        assertTrue(logs("Adjust").contains("trackEvent adj_token"));
        assertFalse(logs("FirebaseAnalytics").contains("adj_token"));
        assertFalse(logs("AppsFlyerLib").contains("adj_token"));
        assertTrue(host.logged("onCustomEvent true"));
    }

    @Test
    public void tutorialReportCarriesNetworkTypeAndAppVersion() {
        host = Host.start();
        String name = host.signUp();
        LDSDK.getInstance().newRoleTutorial("tutorial_end", "1", "2", "s1", "Server 1", "hero", "r1");
        // Requiring this test's new user name keeps a form left from an earlier report from ending
        // the wait.
        host.await(() -> Host.server.lastForm.containsKey("platfrom/guild")
                && name.equals(Host.server.lastForm.get("platfrom/guild").get("userName")));
        Map<String, String> form = Host.server.lastForm.get("platfrom/guild");
        assertEquals("0", form.get("appVersion"));
        assertFalse(form.get("networkType").isEmpty());
        assertEquals("tutorial_end", form.get("eventName"));
    }

    @Test
    public void analyticsRoutesByStatusAndPaymentMode() {
        host = Host.start();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.logEvent("login", "login");
        tracker.logEvent("sign_up", "register");
        tracker.logEvent("add_payment_info", "fail");
        tracker.logPayment(0.99, "1");
        tracker.logPayment(0, "0");
        tracker.logPayment(0, "5");
        String adjust = logs("Adjust");
        // Each token is matched with the newline that ends its entry, so a revenue entry, which
        // goes on with amount and currency, is told apart from a plain one.
        assertTrue(adjust.contains("trackEvent YOUR_SDK_KEY_4\n"));
        assertTrue(adjust.contains("trackEvent YOUR_SDK_KEY_5\n"));
        assertTrue(adjust.contains("trackEvent YOUR_SDK_KEY_6 0.99 USD\n"));
        assertTrue(adjust.contains("trackEvent YOUR_SDK_KEY_7\n"));
        // "fail" and payment mode "5" send nothing to Adjust: the init event, login, register, revenue, pay
        assertEquals(5, adjust.split("trackEvent", -1).length - 1);
        assertTrue(logs("AppEventsLogger").contains("logEvent fb_register"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent sign_up"));
    }
}
