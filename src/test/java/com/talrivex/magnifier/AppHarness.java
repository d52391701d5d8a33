/*
 * Base class for the app's Robolectric tests and for the start run. One StandInServer is started
 * lazily on the first server() call. Before each class the address-table URL is pointed at it.
 * Before each test the protocol, environment, quote port and service binding are set, the session
 * and quote socket are reset, and the test waits for the address table. The helpers drive the UI
 * as Android would: they idle the main looper in real time so network answers from other threads
 * get delivered, follow started intents, grant permissions and space taps.
 */
package com.talrivex.magnifier;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.model.newmodel.local.OnlineEnvironment;
import com.talrivex.magnifier.service.EnvironmentAccessService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;
import unnamed.ApiUrls;
import unnamed.QuoteSocketManager;
import unnamed.UserSession;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests and of the start: one stand-in server for the run, the app
 * pointed at it through its own environment and address-table settings, and helpers that idle
 * the main looper while the app talks to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppHarness {
    /**
     * Created on the first server() call and never stopped by this class, so later tests reuse it
     * and the users it stores.
     */
    private static StandInServer server;

    /**
     * Synchronized, so concurrent first calls start only one server.
     */
    protected static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        return server;
    }

    /** Runs before App starts in each sandbox, so that App asks the stand-in for its address table. */
    @BeforeClass
    public static void pointTableAtStandIn() throws Exception {
        // A plain http URL made from the server's domain and LT_SYSTEM.txt; it must be in place
        // before the app class starts.
        OnlineEnvironment.FIXED_DOMAINS = "http://" + server().domain() + "/LT_SYSTEM.txt";
    }

    @Before
    public void pointAtStandIn() throws Exception {
        // These static ApiUrls settings are written again before every test, so a value changed by
        // one test doesn't carry into the next.
        ApiUrls.PROTOCOL = "http://";
        Environment.saveEnvironment(new Environment("stand-in", Environment.TYPE_RELEASE, server().domain()));
        // The quote socket connects to the server's feed port.
        ApiUrls.QUOTE_PORT = server().feedPort();
        // Android's part: MainActivity's bindService reaches the app's probe service
        Application app = RuntimeEnvironment.getApplication();
        // Binding to EnvironmentAccessService returns the binder of a real service instance that
        // Robolectric has set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EnvironmentAccessService.class),
                Robolectric.setupService(EnvironmentAccessService.class).onBind(null));
        // what a new install starts with: nobody logged in, no subscriptions
        UserSession.getInstance().clear();
        // Disconnect comes before clear, so no socket or subscription left by an earlier test
        // remains.
        QuoteSocketManager.getInstance().disconnect();
        QuoteSocketManager.getInstance().clear();
        // the table that App asked for at launch
        waitFor("the address table", () -> OnlineEnvironment.getOnlineEnvironment() != null);
    }

    /** Runs the main looper, letting network answers arrive, for about the given time. */
    protected static void idle(long millis) throws InterruptedException {
        // Always runs at least one pass, even for 0 ms. Each pass runs everything queued on the
        // main looper and then sleeps 20 ms so other threads can post answers.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds, failing after 20 s (a loaded machine is slow). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so one that already holds returns without
        // idling.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends both the wait and the test.
                fail("timed out waiting for " + what);
            }
            idle(20);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        // setup() drives the activity through its start-up lifecycle to a visible window; the
        // short idle lets posted work and early answers run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(50);
        return activity;
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so a second follow() sees the
        // one started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return launch(expected, next);
    }

    /** Registers a user on the stand-in and logs in through the app's own login screen. */
    protected static void login(String tele, String password) throws Exception {
        // Registering only an unknown phone lets several tests log in as the same user.
        if (server().store.userByTele(tele) == null) {
            server().store.register(tele, password);
        }
        LoginActivity activity = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Calls LoginActivity.login directly instead of typing into the form, then waits until the
        // session holds a token.
        activity.login(tele, password, false);
        waitFor("login", () -> UserSession.getInstance().isLogin());
    }

    /** Answers the system's permission dialog that the activity opened last: the user allows all. */
    protected static String[] allowPermissions(Activity activity) throws InterruptedException {
        // Robolectric records a requestPermissions call as a started-for-result intent carrying
        // this action.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        if (ask == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(ask.intent.getAction())) {
            fail("expected a permission request, got " + (ask == null ? null : ask.intent));
        }
        // The same intent may also sit in the plain started queue; it is taken out there too, so a
        // later follow() doesn't see it.
        if (shadowOf(activity).peekNextStartedActivity() == ask.intent) {
            shadowOf(activity).getNextStartedActivity();
        }
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // Permissions are granted before the callback, so checkSelfPermission agrees with it. The
        // all-zero int array means PERMISSION_GRANTED for every name, since that constant is 0.
        activity.onRequestPermissionsResult(ask.requestCode, names, new int[names.length]);
        idle(50);
        return names;
    }

    private static long lastClick;

    /** Taps the view, no sooner than 500 ms after the last tap: the app ignores faster taps (ClickGuard). */
    protected static void click(Activity activity, int id) throws InterruptedException {
        // Sleeps only for what is left of the 500 ms: a tap 200 ms after the last one waits 300
        // ms, and one after 600 ms waits 0.
        Thread.sleep(Math.max(0, lastClick + 500 - System.currentTimeMillis()));
        activity.findViewById(id).performClick();
        // Taken after performClick, so the gap is counted from the end of this tap.
        lastClick = System.currentTimeMillis();
        idle(50);
    }

    protected static String text(View root, int id) {
        // The cast requires the ID under root to name a TextView or one of its subclasses.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Reads the newest toast recorded so far in this test, whichever activity showed it.
        return ShadowToast.getTextOfLatestToast();
    }
}
