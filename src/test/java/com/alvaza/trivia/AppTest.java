/*
 * Base class for the Robolectric screen tests. Before each test it starts a local trivia server,
 * points the JVM's HTTP proxy properties at it, and restores WebService's user and flag fields.
 * After each test it cancels and clears the timers and then stops the server. Subclasses use the
 * static helpers to pump the main looper until an asynchronous result arrives, move the looper
 * clock, read texts and preferences, and consume started activity intents in order.
 */
package com.alvaza.trivia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import triviaserver.TriviaServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test: a fresh server stand-in (its seed) reached through the JVM's proxy setting, and WebService's
 *  static state as at the app's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    TriviaServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        // The port is read back from server.port() instead of being fixed.
        server = TriviaServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        app = RuntimeEnvironment.getApplication();
        WebService.UserID = "";
        WebService.UserName = "";
        WebService.UserEmail = "";
        WebService.UserLabel = "Guest";
        WebService.UserPurchase = "0";
        WebService.user_credit = "0";
        WebService.user_point = "0";
        WebService.SKU_INAPPITEM = "";
        WebService.result = "";
        WebService.execute_question_timer = false;
        WebService.vibrate = "1";
        WebService.brightness = "1";
    }

    @After
    public void stopServer() {
        // Timers are cancelled before their fields are nulled. Nulling alone would leave their
        // callbacks scheduled on the looper.
        for (CountDownTimer timer : new CountDownTimer[] {WebService.counter, WebService.counter2, WebService.counter3,
                WebService.counter4, WebService.counter5, WebService.counter6}) {
            if (timer != null) timer.cancel();
        }
        WebService.counter = WebService.counter2 = WebService.counter3 = null;
        WebService.counter4 = WebService.counter5 = WebService.counter6 = null;
        server.stop();
    }

    /** Runs the main looper until the condition holds: the screens' AsyncTasks work on real threads and post
     *  their results to the main looper. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop gives up after at most 500 rounds of a 10 ms sleep, roughly five seconds plus
        // idle time, and then fails on the assertion below.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle delivers a result that was posted during the final sleep before the
        // condition is checked.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Moves the clock on by the given seconds in steps of 500 ms, running the timers due. */
    static void advance(double seconds) {
        // advance(2) runs ms = 0, 500, 1000 and 1500, which is four 500 ms steps. advance(1.2)
        // runs three steps, so it rounds up to 1.5 s.
        for (long ms = 0; ms < seconds * 1000; ms += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The activity that the given one starts next, once its AsyncTask has started it. */
    static Intent started(Activity activity) throws InterruptedException {
        // Peeking leaves the intent queued, so nextStarted can then take it off and a later call
        // sees the following intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String pref(String key) {
        // A key that was never saved reads as "".
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
    }

    /** The activity that the given one started last, or null. */
    static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each started activity is reported only
        // once.
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
