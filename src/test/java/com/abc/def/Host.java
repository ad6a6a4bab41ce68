package com.abc.def;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.abc.def.compon.Floating;
import com.abc.def.example.GameActivity;
import com.abc.def.service.FloatService;
import com.android.vending.billing.BillingStandIn;
import com.facebook.AccessToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.AppHelper;
import app.payment.AnalyticsTracker;
import app.payment.FacebookManager;
import app.payment.PaymentManager;
import publisher.PublisherServer;

/**
 * Plays Android's part around the example game under Robolectric: the server stand-in on
 * loopback, FloatService bound on request, Play's billing service resolved to its stand-in,
 * answers awaited on the main looper, and the person's taps on the overlays.
 */
public class Host {
    /** Started before ApiConfig is first read, so every URL points at it. */
    public static final PublisherServer server;

    static {
        try {
            // Port 0 picks a free port; an IOException here becomes an ExceptionInInitializerError
            // when Host is first used, so every test fails at once.
            server = PublisherServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("ldsdk.baseUrl", server.baseUrl());
    }

    public ActivityController<GameActivity> controller;
    public GameActivity game;
    public BillingStandIn billing;

    /** A new game with the SDK's singletons reset; init runs and its answer is awaited. */
    public static Host start() {
        Host host = new Host();
        // The SDK keeps its state in static fields, so each test clears them and gets a fresh init
        // instead of carrying over the previous test's state.
        LDSDK.INIT_FLAG = 0;
        LDSDK.instance = null;
        PaymentManager.instance = null;
        FacebookManager.instance = null;
        AnalyticsTracker.instance = null;
        Floating.instance = null;
        // Clears any Facebook token left behind by an earlier test.
        AccessToken.setCurrentAccessToken(null);
        Application app = RuntimeEnvironment.getApplication();
        // bindService for FloatService then connects to the binder of a service instance that
        // Robolectric created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatService.class),
                Robolectric.setupService(FloatService.class).onBind(null));
        host.billing = new BillingStandIn(app);
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(billingIntent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent,
                new ComponentName("com.android.vending", "InAppBillingService"), host.billing);
        host.controller = Robolectric.buildActivity(GameActivity.class).setup();
        host.game = host.controller.get();
        // start returns only once init has been logged, so a test can act at once.
        host.await(() -> host.logged("onInit"));
        return host;
    }

    /** Idles the main looper until the condition holds, as answers arrive from other threads. */
    public void await(BooleanSupplier condition) {
        // Fails after 20 seconds of wall time and prints the game log.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs queued main-thread work before each check, so that answers posted from network
            // threads reach the callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; game log: " + log());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The game's listener lines, e.g. "onLogin 1 name null". */
    public String log() {
        StringBuilder text = new StringBuilder();
        // Only lines tagged GameActivity are collected; logged does a substring match on the
        // result, so "onLogin 1 name" also matches a longer line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameActivity")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    public boolean logged(String line) {
        return log().contains(line);
    }

    /** The overlays in the window, newest last. */
    public List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /** The newest overlay holding a view with this id name, or null. */
    public View find(String id) {
        int resId = game.getResources().getIdentifier(id, "id", game.getPackageName());
        List<View> views = views();
        // Searches from the newest overlay backwards, so a later window wins over an older one
        // holding the same id.
        for (int i = views.size() - 1; i >= 0; i--) {
            View found = views.get(i).findViewById(resId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean shows(String id) {
        return find(id) != null;
    }

    public void click(String id) {
        // Throws NullPointerException if no overlay has this id; the idle that follows runs
        // whatever the click posted.
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    public String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The back key on the overlay holding this id. */
    public void back(String id) {
        View root = find(id).getRootView();
        // the window manager stand-in lays nothing out; a focused group passes keys on only with bounds
        root.layout(0, 0, 100, 100);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account the server stand-in holds already, its password as the SDK sends it; returns its name. */
    public static String newAccount(String password) {
        // The name is "u" plus up to eight trailing digits of nanoTime, so each call gets a fresh
        // name on the shared server.
        String name = "u" + System.nanoTime() % 100000000;
        // For example, newAccount("pw1") stores hash(hash("pw1")), so a saved UserAccount with
        // password pw1 can log in.
        server.newAccount(name, AppHelper.hash(AppHelper.hash(password)));
        return name;
    }

    /** Registers a new account on the register screen, which logs it in; returns its name. */
    public String signUp() {
        String name = "u" + System.nanoTime() % 100000000;
        click("login_btn_mht");
        click("register");
        type("user_mht_reg", name);
        type("pwd_mht_reg", "secret1");
        ((CheckBox) find("protocol_check")).setChecked(true);
        click("submit_mht_reg");
        await(() -> logged("onLogin 1 " + name));
        return name;
    }

    /** Forwards the Android log to the output, for runs a person reads. */
    public static void printLog() {
        // From here on ShadowLog prints every log call to standard output.
        ShadowLog.stream = System.out;
        Log.i("Host", "server stand-in at " + server.baseUrl());
    }
}
