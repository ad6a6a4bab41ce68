/*
 * Drives the login screens through their view ids via Host: the choose screen (login_btn_fb,
 * login_btn_mht), the account list, the auto-login screen and the Facebook flow. Outcomes are read
 * from "onLogin code user message" lines in the game's log, from toasts and from AppHelper's saved
 * accounts. Tests save accounts through AppHelper before opening the list, because the list fills
 * its fields from them when it opens. count, userList and row count log lines and reach into the
 * LoginUserListView behind the arrow button.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginUserListView;
import app.billing.AppHelper;

/** Opening login, the choose screen, account login, saved accounts, Facebook. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Host host;

    /**
     * Destroying the game clears the SDK singletons so the next test's Host.start begins fresh.
     */
    @After
    public void tearDown() {
        host.controller.destroy();
    }

    @Test
    public void loginNeedsInitThenOpensChooseOrAutoScreen() {
        host = Host.start();
        // no saved account: the game's login after init opened the choose screen
        assertTrue(host.shows("login_btn_fb"));
        assertFalse(host.shows("login_auto_uname"));
        // With INIT_FLAG at 0, login refuses at once with "Not init"; setting it back to 1 lets
        // the next call through without running init again.
        LDSDK.INIT_FLAG = 0;
        LDSDK.getInstance().login(host.game);
        assertTrue(host.log(), host.logged("onLogin 0 null Not init"));
        LDSDK.INIT_FLAG = 1;
        // A saved current user switches login from the choose screen to the auto-login screen; the
        // nanoTime suffix keeps the name apart from other runs.
        AppHelper.saveUser(host.game, new UserAccount(1, "saved" + System.nanoTime() % 100000000, "pw"));
        LDSDK.getInstance().login(host.game);
        assertTrue(host.shows("login_auto_uname"));
    }

    @Test
    public void chooseScreenOpensAccountListAndCancels() {
        host = Host.start();
        host.click("title_close");
        // title_close reports the cancel through onLogin exactly once and closes the choose
        // screen.
        assertEquals(1, count("onLogin 0 null Login cancel"));
        assertFalse(host.shows("login_btn_fb"));
        LDSDK.getInstance().login(host.game);
        host.back("login_btn_fb");
        assertEquals(2, count("onLogin 0 null Login cancel"));
        assertFalse(host.shows("login_btn_fb"));
        LDSDK.getInstance().login(host.game);
        host.click("login_btn_mht");
        assertTrue(host.shows("login_list_name"));
        assertFalse(host.shows("login_btn_fb"));
        // back on the account list opened from the choose screen goes back to it
        host.back("login_list_name");
        assertTrue(host.shows("login_btn_fb"));
        assertFalse(host.shows("login_list_name"));
        // "onLogin 0" matches the two cancel lines and nothing else, so going back from the
        // account list to the choose screen reported no cancel.
        assertEquals(2, count("onLogin 0"));
    }

    @Test
    public void accountLoginSavesAccountFirstAndShowsFloat() {
        String name = Host.newAccount("pw1");
        host = Host.start();
        // A second saved account is why the size check later expects 2: the new login is added in
        // front, not swapped in.
        AppHelper.saveAccount(host.game, new UserAccount(1, "other", "x"));
        host.click("login_btn_mht");
        LoginUserListView list = userList();
        host.type("login_list_name", "");
        host.click("submit_login_userlist");
        assertEquals(AppHelper.getString(host.game, "mht_input_accountOrpwd"), ShadowToast.getTextOfLatestToast());
        // With an empty name the toast is the whole outcome, and requester staying null shows the
        // submit went no further.
        assertNull(list.requester);
        host.type("login_list_name", name);
        host.type("login_list_pwd", "bad");
        host.click("submit_login_userlist");
        // The server's refusal arrives later as a toast, so it is awaited; the list stays open for
        // another try.
        host.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.logged("onLogin 1"));
        assertTrue(host.shows("login_list_name"));
        host.type("login_list_pwd", "pw1");
        host.click("submit_login_userlist");
        host.await(() -> host.logged("onLogin 1 " + name + " null"));
        UserAccounts saved = AppHelper.getAccounts(host.game);
        assertEquals(2, saved.size());
        // getFirst is the newest entry, and its userId must be the server's id for the account,
        // not something taken from the typed fields.
        assertEquals(name, saved.getAccounts().getFirst().getUserName());
        assertEquals(Host.server.accounts.get(name).userId, saved.getAccounts().getFirst().getUserId());
        assertEquals(name, AppHelper.getUserAccount(host.game).getUserName());
        assertFalse(host.shows("login_list_name"));
        // the server answers floatModel 1, so the float icon is added once FloatService binds
        host.await(() -> host.shows("game_float_iv"));
    }

    @Test
    public void savedAccountDropDownSelectsAndDeletes() {
        host = Host.start();
        AppHelper.saveAccount(host.game, new UserAccount(1, "alice", "pa"));
        AppHelper.saveAccount(host.game, new UserAccount(1, "bob", "pb"));
        host.click("login_btn_mht");
        LoginUserListView list = userList();
        // the newest saved account fills the fields
        assertEquals("bob", host.text("login_list_name"));
        assertEquals("pb", host.text("login_list_pwd"));
        // The popup's adapter lists the newest first, so row 0 is bob and row 1 is alice.
        host.click("input_arrow");
        assertTrue(list.accountPopup.isShowing());
        assertEquals(2, list.adapter.getCount());
        row(list, 1, "input_selectitem_account").performClick();
        assertFalse(list.accountPopup.isShowing());
        assertEquals("alice", host.text("login_list_name"));
        assertEquals("pa", host.text("login_list_pwd"));
        // Making alice the current user means deleting bob leaves the fields alone, while deleting
        // alice afterwards clears the fields and the current user.
        AppHelper.saveUser(host.game, new UserAccount(1, "alice", "pa"));
        host.click("input_arrow");
        // deleting an account not shown keeps the fields
        row(list, 0, "input_selectitem_delete").performClick();
        assertEquals("alice", host.text("login_list_name"));
        assertEquals(1, AppHelper.getAccounts(host.game).size());
        assertEquals("alice", AppHelper.getAccounts(host.game).getAccounts().getFirst().getUserName());
        // After the first delete alice has moved up to row 0.
        row(list, 0, "input_selectitem_delete").performClick();
        assertEquals("", host.text("login_list_name"));
        assertEquals("", host.text("login_list_pwd"));
        assertEquals(0, AppHelper.getAccounts(host.game).size());
        assertNull(AppHelper.getUserAccount(host.game));
        assertFalse(list.accountPopup.isShowing());
    }

    @Test
    public void arrowDoesNothingWithoutSavedAccountOfTypeOne() {
        host = Host.start();
        // A type 3 account is not offered in the list: the fields stay empty and the arrow never
        // builds a popup.
        AppHelper.saveAccount(host.game, new UserAccount(3, "fbtoken"));
        host.click("login_btn_mht");
        assertEquals("", host.text("login_list_name"));
        host.click("input_arrow");
        assertNull(userList().accountPopup);
    }

    @Test
    public void facebookLoginSignsInThroughServerAndCancelShowsToast() {
        host = Host.start();
        host.click("login_btn_fb");
        ShadowActivity.IntentForResult started = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
        // A canceled result gives a toast, keeps the choose screen and sends no onLogin line,
        // which the final count of 1 confirms.
        shadowOf(host.game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(AppHelper.getString(host.game, "mht_login_third_auth_cancel"), ShadowToast.getTextOfLatestToast());
        assertTrue(host.shows("login_btn_fb"));
        host.click("login_btn_fb");
        started = shadowOf(host.game).getNextStartedActivityForResult();
        shadowOf(host.game).receiveResult(started.intent, Activity.RESULT_OK, null);
        host.await(() -> host.logged("onLogin 1 fb"));
        // lastForm keeps the fields of the last request for each path, so this reads the value
        // exactly as the server got it.
        assertEquals("3", Host.server.lastForm.get("user-login/login").get("platfromId"));
        assertFalse(host.shows("login_btn_fb"));
        assertEquals(1, count("onLogin"));
    }

    /** Times a line occurs in the game's log. */
    private int count(String line) {
        // split takes a regex, and limit -1 keeps trailing empty parts, so the number of parts
        // minus one equals the number of occurrences: "a X b X" split on "X" gives "a ", " b ", ""
        // and a count of 2. The lines passed here contain no regex metacharacters.
        return host.log().split(line, -1).length - 1;
    }

    private LoginUserListView userList() {
        // The arrow's click listener is the LoginUserListView itself, so casting it reaches
        // accountPopup, adapter and requester without any other lookup.
        return (LoginUserListView) shadowOf(host.find("input_arrow")).getOnClickListener();
    }

    /** A row of the drop-down as the popup's list draws it. */
    private View row(LoginUserListView list, int position, String id) {
        // With no convertView and no parent the adapter builds a fresh row on each call, so the
        // row reflects the list as it stands after earlier deletes.
        View row = list.adapter.getView(position, null, null);
        return row.findViewById(AppHelper.getResourceId(host.game, "id", id));
    }
}
