/*
 * Robolectric tests of the account screens after login: password reset, the floating icon and the
 * user center it opens, the center's buttons, dragging the icon, and logout. The tests drive the
 * UI through Host by view id name. They watch the outcome through the SDK's callback log lines,
 * Toasts, started activities and the fake server's account records. login() creates a server
 * account, signs in from the user list and returns the float icon. touch and drag turn that icon
 * into gestures by dispatching MotionEvents straight to it. Each test assigns host itself, and
 * tearDown needs it set.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.abc.def.model.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.account.UserCenterView;
import app.billing.AppHelper;

/** Password reset, the float button with its user center, and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    Host host;
    /**
     * Account name made by the current test; the await lambdas read it after login() returns.
     */
    String name;

    @After
    public void tearDown() {
        host.controller.destroy();
    }

    /** An account login on the user-list screen, which shows the float. */
    private View login() {
        // The account is created on the server before the activity starts, so the user-list login
        // has something to accept.
        name = Host.newAccount("secret1");
        host = Host.start();
        host.click("login_btn_mht");
        host.type("login_list_name", name);
        host.type("login_list_pwd", "secret1");
        host.click("submit_login_userlist");
        // Both conditions are awaited because the float icon appears only after the login
        // callback.
        host.await(() -> host.logged("onLogin 1 " + name) && host.shows("game_float_iv"));
        return host.find("game_float_iv");
    }

    private void touch(View icon, int action, float x, float y) {
        // One event whose down time and event time are both now; x and y are taken as given,
        // relative to the icon.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void drag(View icon, float x, float y) {
        // Down at (10,10), then one move and an up at the target: the icon moves and docks, and no
        // tap is seen, as the closed center in dragDocksFloatToTheNearerEdge shows.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        touch(icon, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void resetPasswordOnServerAndInStorage() {
        name = Host.newAccount("secret1");
        host = Host.start();
        host.click("login_btn_mht");
        host.click("reset_pwd");
        host.type("user_mht_reg", name);
        host.type("pwd_mht_reg", "secret1");
        host.click("next");
        host.await(() -> host.shows("user_pwd"));

        // Empty fields are submitted first and a mismatch second, so the two error Toasts are
        // checked in turn before the valid reset.
        host.click("submit_reset");
        assertEquals(AppHelper.getString(host.game, "mht_reset_pwd_notnull"), ShadowToast.getTextOfLatestToast());
        host.type("user_pwd", "newpw22");
        host.type("user_pwd2", "newpw23");
        host.click("submit_reset");
        assertEquals(AppHelper.getString(host.game, "mht_reset_pwd_not_same"), ShadowToast.getTextOfLatestToast());

        // Only the confirm field is retyped; user_pwd still holds newpw22 from the mismatch step.
        host.type("user_pwd2", "newpw22");
        host.click("submit_reset");
        host.await(() -> host.shows("submit_login_userlist"));
        assertEquals(AppHelper.getString(host.game, "mht_reset_pwd_success"), ShadowToast.getTextOfLatestToast());
        // Entry 0 is expected to be this account, as the name assertion checks.
        UserAccount stored = AppHelper.getAccounts(host.game).getAccounts().get(0);
        assertEquals(name, stored.getUserName());
        assertEquals("newpw22", stored.getPassWord());
        // the user list opened after the reset holds the new password, which the server now takes
        assertEquals("newpw22", host.text("login_list_pwd"));
        host.click("submit_login_userlist");
        host.await(() -> host.logged("onLogin 1 " + name));
    }

    @Test
    public void tapOpensCenterBindFacebookAndClose() {
        View icon = login();
        View floatRoot = icon.getRootView();
        // Down and up at the same point count as a tap, which opens the center and hides the
        // float's window.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(name, host.text("account"));
        assertEquals(AppHelper.getString(host.game, "mht_user_center_unbound"), host.text("center_bind_third"));
        assertEquals(View.INVISIBLE, floatRoot.getVisibility());
        // the center asks the server for the h5 token
        UserCenterView center = (UserCenterView) shadowOf(host.find("close")).getOnClickListener();
        host.await(() -> !center.getUserToken().isEmpty());

        host.click("center_bind_third");
        // Bind starts a sign-in activity for a result; the test answers it with RESULT_OK and no
        // data, and the label changes later, so it is awaited.
        ShadowActivity.IntentForResult signIn = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(64206, signIn.requestCode);
        shadowOf(host.game).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        String bound = AppHelper.getString(host.game, "mht_user_center_bound");
        host.await(() -> bound.equals(host.text("center_bind_third")));
        assertEquals(3, Host.server.accounts.get(name).isBind);

        // Closing the center removes its views and shows the float again.
        host.click("close");
        assertFalse(host.shows("account"));
        assertEquals(View.VISIBLE, floatRoot.getVisibility());
    }

    @Test
    public void dragDocksFloatToTheNearerEdge() {
        View icon = login();
        // The float's position lives in its root's WindowManager.LayoutParams, which the drag
        // changes in place, so the same object is read after each drag.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getRootView().getLayoutParams();
        int width = host.game.getResources().getDisplayMetrics().widthPixels;
        drag(icon, width - 20, 200);
        // A release 20 px from the right edge docks right, where x is expected at width + 100 (a
        // 480 px screen gives 580); a release at x = 20 docks left at 0.
        assertEquals(width + 100, params.x);
        drag(icon, 20, 300);
        assertEquals(0, params.x);
        assertFalse(host.shows("account"));
    }

    @Test
    public void centerButtonsOpenTheirScreensAndSwitchLogsOut() {
        View icon = login();
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);

        host.click("contact_service");
        // Each button starts an activity, which is read back right after its own click, so every
        // check sees the activity that click started.
        Intent contact = shadowOf(host.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("http://m.me/publisher", contact.getDataString());
        host.click("center_focus_fb");
        assertEquals("http://www.facebook.com/publisher", shadowOf(host.game).getNextStartedActivity().getDataString());
        host.click("center_share_fb");
        assertEquals(64207, shadowOf(host.game).getNextStartedActivityForResult().requestCode);

        // back closes the center and shows the float again
        host.back("account");
        assertFalse(host.shows("account"));
        assertEquals(View.VISIBLE, icon.getRootView().getVisibility());

        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        // The center is opened again, because back closed it.
        host.click("center_reset_pwd");
        assertTrue(host.shows("user_pwd"));
        host.back("user_pwd");
        host.click("account_switch");
        // account_switch asks for confirmation first; clicking the dialog's "positive" view
        // confirms, and that logs the user out.
        ShadowDialog.getLatestDialog().findViewById(host.game.getResources().getIdentifier("positive", "id", host.game.getPackageName())).performClick();
        // The whole log is the failure message, so a missing callback shows what was logged
        // instead.
        assertTrue(host.log(), host.logged("onLogout true"));
        assertNull(LDSDK.getInstance().getUser());
        assertFalse(host.shows("game_float_iv"));
    }

    @Test
    public void logoutClearsUserAndFloat() {
        login();
        // Logout through the API, not the center, must clear the user and the float alike.
        LDSDK.getInstance().logout();
        assertTrue(host.logged("onLogout true"));
        assertNull(LDSDK.getInstance().getUser());
        assertFalse(host.shows("game_float_iv"));
    }
}
