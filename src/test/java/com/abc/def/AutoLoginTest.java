/*
 * Robolectric tests of auto login with a saved account, driven through Host. The countdown screen
 * shows the saved name and a switch button with the seconds left, and when the countdown ends the
 * SDK logs in. Backing out or switching stops the countdown without a login. A 552 answer from the
 * server is handled for a Facebook account saved without a token and for one whose authorization
 * has lapsed. Each test starts its own Host, and tearDown destroys that activity.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;

import com.abc.def.bean.LoginBean;
import com.abc.def.model.UserAccount;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.account.AutoLoginView;
import app.account.AutoLoginResponseCallback;
import app.billing.AppHelper;

/** Login with a saved account counts down, then signs in unless switched or backed out. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    Host host;

    @After
    public void tearDown() {
        host.controller.destroy();
    }

    @Test
    public void countsDownThenLogsInUnlessSwitchedOrCancelled() {
        String name = Host.newAccount("pw1");
        AppHelper.saveUser(RuntimeEnvironment.getApplication(), new UserAccount(1, name, "pw1"));
        host = Host.start();
        assertEquals(name, host.text("login_auto_uname"));
        wait(1);
        // After one second the switch label ends in the seconds left, 2 or 3 depending on when the
        // countdown began.
        assertTrue(host.text("login_auto_switch_account"), host.text("login_auto_switch_account").matches(".*\\([23]\\)"));
        // Three more seconds end the countdown; the login answer then arrives from a network
        // thread, hence the await.
        wait(3);
        host.await(() -> host.logged("onLogin 1 " + name));
        assertFalse(host.shows("login_auto_uname"));
        // After login the floating button overlay appears.
        host.await(() -> host.shows("game_float_iv"));

        LDSDK.getInstance().logout();
        LDSDK.getInstance().login(host.game);
        // Back on the countdown overlay reports a cancelled login and removes the overlay.
        host.back("login_auto_uname");
        assertTrue(host.logged("onLogin 0 null Login cancel"));
        assertFalse(host.shows("login_auto_uname"));
        // Running past the countdown's length shows that the cancelled timer does not log in
        // later.
        wait(5);

        LDSDK.getInstance().login(host.game);
        host.click("login_auto_switch_account");
        assertTrue(host.shows("login_btn_fb"));
        assertFalse(host.shows("login_auto_uname"));
        wait(5);
        // neither the cancelled nor the switched countdown signs in
        assertEquals(1, host.log().split("onLogin 1", -1).length - 1);
    }

    @Test
    public void facebookAccountSavedWithoutTokenSignsInAgainWithCachedToken() {
        host = Host.start();
        host.click("login_btn_fb");
        shadowOf(host.game).receiveResult(shadowOf(host.game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        host.await(() -> host.logged("onLogin 1 fb"));
        UserAccount saved = AppHelper.getUserAccount(host.game);
        // The saved Facebook account holds an empty token, which sets up the 552 path below.
        assertEquals("", saved.getToken());
        LDSDK.getInstance().logout();
        LDSDK.getInstance().login(host.game);
        wait(4);
        // the server answers 552 to the empty token; the cached token then signs in again
        host.await(() -> host.log().split("onLogin 1 " + saved.getUserName() + " ", -1).length == 3);
        String token = AccessToken.getCurrentAccessToken().getToken();
        // The retried login sends the cached access token, and that token is then stored with the
        // saved account.
        assertEquals(token, Host.server.lastForm.get("user-login/login").get("token"));
        assertEquals(token, AppHelper.getUserAccount(host.game).getToken());
    }

    @Test
    public void expiredAuthorizationThatCannotBeRenewedLeavesAWayOut() {
        host = Host.start();
        host.click("login_btn_fb");
        shadowOf(host.game).receiveResult(shadowOf(host.game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        host.await(() -> host.logged("onLogin 1 fb"));
        LDSDK.getInstance().logout();
        // With no cached token, a 552 has to start a new Facebook sign-in.
        AccessToken.setCurrentAccessToken(null);
        LDSDK.getInstance().login(host.game);
        wait(4);
        // the server answers 552 and the person cancels the new Facebook sign-in
        host.await(() -> shadowOf(host.game).peekNextStartedActivityForResult() != null);
        shadowOf(host.game).receiveResult(shadowOf(host.game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // After that sign-in is cancelled, the switch button stays visible and enabled, so the
        // person can leave the countdown screen.
        View switchButton = host.find("login_auto_switch_account");
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        assertTrue(switchButton.isEnabled());
        host.click("login_auto_switch_account");
        assertTrue(host.shows("login_btn_fb"));

        // a 552 for an account that Facebook cannot renew ends the login
        AutoLoginView view = new AutoLoginView(host.game, new UserAccount(1, "u1", "pw1"));
        ((CountDownTimer) view.timer).cancel();
        // The 552 body is parsed into a LoginBean and handed straight to the callback, with no
        // server call.
        new AutoLoginResponseCallback(view).onSuccess(new Gson().fromJson("{\"code\":552,\"message\":\"authorization expired\"}", LoginBean.class));
        assertTrue(host.logged("onLogin 0 null authorization expired"));
        assertFalse(host.shows("login_auto_uname"));
    }

    /** Lets the main looper's clock run on by some seconds. */
    private void wait(int seconds) {
        // Every message that falls due in that span runs, countdown ticks included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
