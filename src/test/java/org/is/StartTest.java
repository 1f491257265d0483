/*
 * Checks the app's start-up, and how opening and closing Robolectric activities moves the session
 * between foreground and background. It also covers the timed flush of pending events, the launch
 * report skipped after an ad, and the error log reported once. open builds an activity through
 * setup, close pauses, stops and destroys it, and each then settles so posted work and server
 * requests complete. Before each test the activity stack is emptied and the ad flags reset, and
 * after it the session sync is stopped, because these singletons live on between tests.
 */
package org.is;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import ads3.AdManager;
import ads3.AdState;
import ads3.ApiFacade;
import analytics2.EventTracker;
import analytics4.ActivityStack;
import app.crypto.AppContext;
import app.crypto.AppUtils;
import app.session2.ConnectionListener;
import app.session2.SessionManager;
import debug.DebugTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the lifecycle and session tracking; and the error log they report through. */
public class StartTest extends AppTest {
    /**
     * Matches a launch event anywhere in a request body.
     */
    private static final Predicate<String> LAUNCH = body -> body.contains("\"event\":\"launch\"");

    @Before
    public void noActivityNoAd() {
        ActivityStack stack = ActivityStack.getInstance();
        // Pops from the top until empty, so activities left by an earlier test do not count as
        // open.
        while (stack.isNotEmpty()) {
            stack.remove(stack.getTopActivity());
        }
        // An ad left showing would suppress the launch report, as launchReportAfterAnAdOrARetry
        // shows.
        AdManager.getInstance().setAdShowing(false);
        AdState.setPendingRetry(false);
    }

    @After
    public void likeAFreshStart() {
        SessionManager.getInstance().stopSync();
    }

    private static ActivityController<Activity> open() throws InterruptedException {
        // setup runs create, start, resume and visible, so the activity is fully shown before
        // settle.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        settle();
        return activity;
    }

    private static void close(ActivityController<Activity> activity) throws InterruptedException {
        activity.pause().stop().destroy();
        settle();
    }

    private static long count(Predicate<String> body) {
        return server.received().stream().filter(r -> body.test(r.body)).count();
    }

    /**
     * A pending value goes out as an object whose only key is empty; for example, 90411 matches
     * {"":90411}.
     */
    private static Predicate<String> pending(int n) {
        return body -> body.contains("{\"\":" + n + "}");
    }

    @Test
    public void androidStartsTheAppFromItsManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // The context singleton holds the same Application that Robolectric created from the
        // manifest.
        assertSame(app, AppContext.getInstance().getContext());
        // ModuleLoader started the referrer fetch, Adjust, the prompt scheduler (a first run: it logs a blank
        // line and stores the install time), the mediation with Amazon, and sent the startup event (Facebook's
        // SDK version); the engagement listeners are heard in openingAndClosingAnActivity
        assertTrue(firstStart.containsAll(Arrays.asList("InstallReferrer: startConnection org.is",
                "Adjust: initSdk appToken=localadjust1 environment= logLevel=null sendInBackground=true", ": ",
                "AmazonAps: AdRegistration appKey=local-ad-unit-id")));
        // Only the prefix of the AppLovin line is checked.
        assertTrue(firstStart.stream().anyMatch(line -> line.startsWith("AppLovinSdk: initialize sdkKey=")));
        assertTrue(firstStart.stream().anyMatch(line -> line.contains("\"data\":{\"\":\"standin-1.0\"}")));
    }

    @Test
    public void openingAndClosingAnActivity() throws Exception {
        List<String> heard = new ArrayList<>();
        SessionManager.getInstance().addListener(new ConnectionListener() {
            public void onForeground() { heard.add("foreground"); }

            public void onBackground() { heard.add("background"); }
        });
        DebugTools.getInstance().addListener(visible -> heard.add("visible " + visible));
        // Queued before any activity opens, this value is expected in a request after the open and
        // close cycle.
        EventTracker.getInstance().addPending(90411);

        close(open());

        // Foreground comes before visible true on open, and visible false comes before background
        // on close.
        assertEquals(Arrays.asList("foreground", "visible true", "visible false", "background"), heard);
        awaitRequest(LAUNCH);
        awaitRequest(body -> body.startsWith("{\"event\":\"app_foreground\""));
        awaitRequest(pending(90411));
        assertTrue(AdState.isStarted());
    }

    @Test
    public void foregroundAndBackgroundFollowTheActivityStack() throws Exception {
        List<String> heard = new ArrayList<>();
        // This listener throws on foreground. The expected log shows it heard once and got no
        // background call, while the listener added after it still ran.
        ConnectionListener broken = new ConnectionListener() {
            public void onForeground() { heard.add("broken"); throw new IllegalStateException("listener-fault-77"); }

            public void onBackground() { heard.add("broken"); }
        };
        SessionManager sessions = SessionManager.getInstance();
        sessions.addListener(broken);
        sessions.addListener(new ConnectionListener() {
            public void onForeground() { heard.add("foreground"); }

            public void onBackground() { heard.add("background"); }
        });
        // With no activity open yet, ApiFacade.canShow is false.
        assertFalse(ApiFacade.canShow(""));

        ActivityController<Activity> first = open();
        ActivityController<Activity> second = open();
        // Closing the second activity while the first is open keeps the screen valid; only closing
        // the last one invalidates it.
        close(second);
        assertTrue(sessions.isScreenValid());
        close(first);
        assertFalse(sessions.isScreenValid());

        // the listener that threw heard once, was disabled and its error logged; the others went on
        assertEquals(Arrays.asList("broken", "foreground", "background"), heard);
        assertTrue(AppUtils.readLog().contains("listener-fault-77"));
        // Two activities in one session give a single launch event.
        assertEquals(1, count(LAUNCH));
    }

    @Test
    public void launchReportAfterAnAdOrARetry() throws Exception {
        AdManager ads = AdManager.getInstance();
        // With an ad showing, the open and close cycle clears the flag and sends no launch.
        ads.setAdShowing(true);
        close(open());
        assertFalse(ads.isAdShowing());
        assertEquals(0, count(LAUNCH));

        // A pending retry is cleared by the next open, which does send the launch.
        AdState.setPendingRetry(true);
        close(open());
        assertFalse(AdState.isPendingRetry());
        awaitRequest(LAUNCH);
    }

    @Test
    public void sessionHeartbeats() throws Exception {
        EventTracker tracker = EventTracker.getInstance();
        ActivityController<Activity> activity = open();
        tracker.addPending(90421);
        // Idling the main looper 31 seconds lets the session's timed flush send the queued value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        awaitRequest(pending(90421));

        tracker.addPending(90422);
        // Pausing the activity sends pending values without waiting for the timer.
        activity.pause();
        awaitRequest(pending(90422));

        // the session ended with the last activity: no heartbeat until the next one starts
        activity.stop().destroy();
        tracker.addPending(90423);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        settle();
        assertEquals(0, count(pending(90423)));
        close(open());
        awaitRequest(pending(90423));
    }

    @Test
    public void errorLogIsReportedOnceThenCleared() throws Exception {
        AppUtils.reportException(new IllegalStateException("logged-fault-53"));
        Predicate<String> report = body -> body.contains("\"data\":{\"\":\"\"}");
        // Clearing after the exception is logged means only the reports triggered below are
        // counted.
        server.clear();
        EventTracker.getInstance().reportLogEntry();
        awaitRequest(report);
        settle();
        long reports = count(report);
        // Reporting empties the log, so the second reportLogEntry adds no report and the count
        // stays the same.
        assertEquals("", AppUtils.readLog());
        EventTracker.getInstance().reportLogEntry();
        settle();
        assertEquals(reports, count(report));
    }
}
