/*
 * Walks through the register screens from the choose screen by view id. One path is the
 * own-account form with its protocol checkbox. The other is quick register, which proposes a guest
 * name and password, shows a confirm screen and offers to save them as a picture after asking for
 * the storage permission. Outcomes come from "onRegister" and "onLogin" lines in the game's log,
 * from toasts and from Host.server.accounts. Names carry a nanoTime suffix because Host.server
 * keeps its accounts across tests.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.billing.AppHelper;
import publisher.PublisherServer;

/** Registering an own account, and quick register with its confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    Host host;

    @After
    public void tearDown() {
        // Destroying the game clears the SDK singletons so the next test's Host.start begins
        // fresh.
        host.controller.destroy();
    }

    /** Choose screen → account → user list → register. */
    private void openRegister() {
        host = Host.start();
        host.click("login_btn_mht");
        host.click("register");
    }

    private void submitRegister(String name, boolean protocol) {
        host.type("user_mht_reg", name);
        host.type("pwd_mht_reg", "secret1");
        ((CheckBox) host.find("protocol_check")).setChecked(protocol);
        host.click("submit_mht_reg");
    }

    @Test
    public void registerLogsInAndProtocolOpensWebOverlay() {
        openRegister();
        host.click("user_protocol");
        assertTrue(host.shows("webcontainer"));
        host.click("close");
        assertFalse(host.shows("webcontainer"));

        String name = "u" + System.nanoTime() % 100000000;
        submitRegister(name, true);
        host.await(() -> host.logged("onLogin 1 " + name));
        // onRegister 1 must appear before the onLogin line, since a register reports first and
        // then logs the new account in.
        int registered = host.log().indexOf("onRegister 1 ");
        assertTrue(host.log(), registered >= 0 && registered < host.log().indexOf("onLogin 1 " + name));
        assertTrue(Host.server.accounts.containsKey(name));
        assertFalse(host.shows("submit_mht_reg"));
    }

    @Test
    public void registerNeedsProtocolAndAFreeName() {
        openRegister();
        String unticked = "u" + System.nanoTime() % 100000000;
        submitRegister(unticked, false);
        // The unticked submit stops at this toast and contacts no server.
        assertEquals(AppHelper.getString(host.game, "mht_register_self_tip"), ShadowToast.getTextOfLatestToast());

        // a name the server already holds
        String taken = "t" + System.nanoTime() % 100000000;
        // An empty Account under the name is enough for the server to refuse it as already
        // existing.
        Host.server.accounts.put(taken, new PublisherServer.Account());
        submitRegister(taken, true);
        host.await(() -> host.logged("onRegister"));
        // The log from the first onRegister onward is exactly the refusal line, so the unticked
        // submit logged no onRegister and nothing came after the refusal.
        assertEquals("onRegister 0 account already exists\n", host.log().substring(host.log().indexOf("onRegister")));
        assertEquals("account already exists", ShadowToast.getTextOfLatestToast());
        // the unticked submit sent nothing
        assertFalse(Host.server.accounts.containsKey(unticked));
    }

    /** Fast button → the proposed account → submit → the confirm screen. */
    private String quickRegister() {
        host = Host.start();
        host.click("login_btn_fast");
        // The proposed name and password arrive after the screen opens, so the fields are awaited
        // before being read.
        host.await(() -> host.shows("user_quick_reg"));
        String name = host.text("user_quick_reg");
        String password = host.text("pwd_quick_reg");
        // the stand-in proposes guestNNNNNN and an 8-character password
        assertTrue(name, name.startsWith("guest"));
        assertEquals(8, password.length());
        host.click("submit_quick_reg");
        host.await(() -> host.shows("account_username"));
        assertTrue(host.log(), host.logged("onRegister 1 "));
        assertEquals(name, host.text("account_username"));
        assertEquals(password, host.text("account_pwd"));
        return name;
    }

    /** Taps OK on the save alert, which asks for the storage permission. */
    private void tapSaveOk() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // The "positive" id is resolved in the game's package because the alert's layout comes
        // from the game's resources.
        alert.findViewById(host.game.getResources().getIdentifier("positive", "id", host.game.getPackageName())).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host.game).getLastRequestedPermission();
        assertEquals(10009, request.requestCode);
        assertEquals(WRITE, request.requestedPermissions[0]);
    }

    @Test
    public void quickRegisterSavesPictureThenLogsIn() {
        String name = quickRegister();
        tapSaveOk();
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".png");
        // No picture is written before the permission result arrives.
        assertFalse(picture.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // 0 is PackageManager.PERMISSION_GRANTED; the permission is also granted on the shadow
        // application before the result is delivered.
        host.game.onRequestPermissionsResult(10009, new String[]{WRITE}, new int[]{0});
        assertTrue(picture.length() > 0);

        host.click("submit_login");
        host.await(() -> host.logged("onLogin 1 " + name));
        assertFalse(host.shows("account_username"));
    }

    @Test
    public void quickRegisterRefusalAndBackCancel() {
        quickRegister();
        tapSaveOk();
        // -1 is PackageManager.PERMISSION_DENIED, which gives the refusal toast and leaves the
        // confirm screen open.
        host.game.onRequestPermissionsResult(10009, new String[]{WRITE}, new int[]{-1});
        assertEquals(AppHelper.getString(host.game, "mht_reg_pwd_save_refuse_permission"), ShadowToast.getTextOfLatestToast());

        // A back key-up sent to the confirm screen's root view cancels the login and closes the
        // screen.
        host.find("account_username").getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(host.log(), host.logged("onLogin 0 null Login cancel"));
        assertFalse(host.shows("account_username"));
    }
}
