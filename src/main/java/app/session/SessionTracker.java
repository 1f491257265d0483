/*
 * Tracks Android app usage sessions and reports them to a SessionListener. init registers the
 * activity lifecycle callbacks, and start registers a broadcast receiver and opens the first
 * session; without init, no activity events reach the tracker. Started and stopped events count
 * visible activities and end the session when the count reaches zero. Resume and pause time each
 * activity, and a pause timestamp kept in SecurePrefs decides whether a resume keeps the session
 * id. While a session is active, a Runnable on the main handler reports a heartbeat every
 * intervalSeconds and reschedules itself.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import analytics2.Analytics;
import app.crypto.DebugLog;
import app.crypto.DisplayUtils;
import app.crypto.SecurePrefs;
import text.Strings;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionTracker {

    private final String tag = Strings.decode("", "");

    private boolean initialized = false;
    private boolean started = false;
    private boolean debug = false;

    /**
     * Starts true, so the first beginSession and any heartbeat before the first end or receiver
     * event see an active session; false stops the heartbeat loop.
     */
    private boolean sessionActive = true;
    /**
     * Starts true so the first session gets an id; onActivityResumed and checkSessionTimeout set
     * it before beginSession reads it.
     */
    private boolean newSession = true;
    private boolean enabled = false;
    private boolean paused = false;
    private long sessionStart = 0;

    /**
     * Anchor pair for currentTime, rebased by resetClock in init and start.
     */
    private long baseElapsed   = SystemClock.elapsedRealtime();
    private long baseWallClock = System.currentTimeMillis();

    private SessionListener listener;

    private List<Activity> activities = null;
    private int activityCount = 0;

    private String sessionId = Strings.decode("", "");
    private long sessionBaseTime = 0;
    private Activity currentActivity;

    private final Random random = new Random();
    private long lastReportTime = 0;
    /**
     * Heartbeat period; the timeout in checkSessionTimeout allows this plus 10 seconds.
     */
    private long intervalSeconds = 30;
    /**
     * Keyed by activity class name, so two live instances of one class share one entry.
     */
    private final Map<String, Long> activityResumeTimes = new LinkedHashMap<>();
    private ScreenReceiver screenReceiver = null;
    private class ScreenReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Strings.decode("", "").equals(action)) {
                DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
            } else if (Strings.decode("", "").equals(action)) {
                DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                // Sends a last heartbeat for the running session, then marks it inactive. The
                // heartbeat Runnable then stops rescheduling, and the next resume restarts the
                // session. onSessionEnd is not fired here.
                if (sessionActive) reportHeartbeat();
                sessionActive = false;
            } else if (Strings.decode("", "").equals(action)) {
                // Nothing to do for this action.
            }
        }
    }

    /**
     * Reports the time since the previous report, then advances lastReportTime so consecutive
     * heartbeats cover adjacent intervals. It reschedules even when the listener is null or the
     * report throws, which keeps the loop alive.
     */
    private void reportHeartbeat() {

        DebugLog.verbose(tag, Strings.decode("", ""));

        long elapsed;
        try {
            long now = currentTime();
            if (listener != null) {
                elapsed = now - lastReportTime;
                listener.onHeartbeat(sessionId, sessionBaseTime, lastReportTime, elapsed);
                lastReportTime = now;
                DebugLog.verbose(tag, Strings.decode("", "") + elapsed);
            }
        } catch(Exception e) {

        }
        scheduleHeartbeat();
    }

    /**
     * Each run reports only while the session is active and started. reportHeartbeat reschedules
     * this Runnable, so once the session goes inactive the chain ends until beginSession schedules
     * it again.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override public void run() {

            if (sessionActive && started) {
                reportHeartbeat();
            }
        }
    };

    private void scheduleHeartbeat() {
        try {
            // Removing the pending run first restarts the period from now, so this call leaves one
            // pending run of its own.
            DisplayUtils.mainHandler.removeCallbacks(heartbeat);
        } catch(Exception e) {

        }
        try {
            DisplayUtils.mainHandler.postDelayed(heartbeat, intervalSeconds * 1000);
        } catch (Exception e) {

        }
    }

    private void resetClock() {
        baseElapsed = SystemClock.elapsedRealtime();
        baseWallClock = System.currentTimeMillis();
    }

    private long currentTime() {
        long elapsed = SystemClock.elapsedRealtime();
        // Wall-clock time advanced by the monotonic clock, so later wall-clock changes don't skew
        // durations. For example, baseWallClock 1,000,000, baseElapsed 5,000 and elapsedRealtime
        // 8,000 give 1,003,000.
        return baseWallClock + (elapsed - baseElapsed);
    }



    private void endSession(String reason)
    {
        // Ignores repeat calls and calls before start, so onSessionEnd fires once per active
        // session.
        if (!sessionActive || !started) return;

        long now = currentTime();
        long sessionDuration = 0;

        if (listener != null) {
            // Duration is measured from the latest beginSession, which a timeout restart also
            // resets.
            sessionDuration = now - sessionStart;

            log(Strings.decode("", "") + reason + Strings.decode("", "") + sessionDuration);
            listener.onSessionEnd(sessionId, sessionBaseTime, sessionDuration);
        }


        sessionActive = false;
    }

    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void checkSessionTimeout() {
        long delta = currentTime() - lastReportTime;
        // With intervalSeconds at 30 the limit is 40,000 ms. A gap longer than one missed
        // heartbeat plus slack starts a session with a fresh id.
        if (delta > ((intervalSeconds + 10) * 1000)) {
            newSession = true;
            beginSession();
        }
    }


    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                log(Strings.decode("", "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log(Strings.decode("", "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (!started) return;
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                    // This pause timestamp is what onActivityResumed compares against to decide
                    // whether the session id is kept.
                    SecurePrefs.putLong(Strings.decode("", ""), System.currentTimeMillis());
                } catch (Exception e) {
                    // Ignore failures and continue.
                }
                String name = activity.getComponentName().getClassName();
                log(Strings.decode("", "")+ name);
                onActivityLeft(name);
                if (listener != null) {
                    listener.onLeaveActivity();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!started) return;
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                    long resumed = SecurePrefs.getLong(Strings.decode("", ""), 0);
                    // If no pause was stored, the default 0 makes elapsed huge, so a new session
                    // is flagged.
                    long elapsed = System.currentTimeMillis() - resumed;
                    DebugLog.verbose(Strings.decode("", ""), Strings.decode("", "") + elapsed);
                    // Set before restartSession below, which reads it. A pause of 30 seconds or
                    // less keeps the current id, and a longer one gets a new id.
                    newSession = false;
                    if (elapsed > 30000) {
                        Analytics.getInstance().logEvent(Strings.decode("", ""), null);
                        SecurePrefs.putLong(Strings.decode("", ""), System.currentTimeMillis());
                        newSession = true;
                    }


                } catch(Exception e) {
                    // Ignore failures and continue.
                }
                String name = activity.getComponentName().getClassName();
                log(Strings.decode("", "") + name);
                // The start time that onActivityLeft later removes to compute this activity's
                // duration.
                activityResumeTimes.put(name, currentTime());
                if (!sessionActive) {
                    restartSession();
                }
                // After a restart, lastReportTime equals now, so this only fires for a session
                // that stayed active but missed its heartbeats.
                checkSessionTimeout();

                // Clamps the count, which can drop below zero when stops arrive without matching
                // starts, such as activities started before start() was called.
                if (activityCount < 0) activityCount = 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!started) return;
                log(Strings.decode("", "") + activity.getComponentName().getClassName());
                activityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!started) return;
                log(Strings.decode("", "") + activity.getComponentName().getClassName());
                activityCount--;
                if (activityCount == 0) {
                    // The last visible activity stopped, so the session ends.
                    endSession(Strings.decode("", ""));
                }
            }

        });
    }

    private void log(String msg) {
        if (!debug) return;

        DebugLog.verbose(tag, msg);
    }


    private void reportActivityUsage(String sessionId, long sessionBaseTime, String name, long currentActivityStart, long duration) {

        // Usage is dropped once the session has ended or gone inactive.
        if (!sessionActive) return;

        listener.onActivityUsed(sessionId, sessionBaseTime, name, currentActivityStart, duration);
    }

    private void restartSession() {
        log(Strings.decode("", "") + sessionStart);
        if (listener != null) {
            // Notified before beginSession, so the listener sees the new-session event before the
            // new id or base time is set.
            listener.onNewSession();
        }
        beginSession();
    }


    private void beginSession() {
        sessionStart = currentTime();

        random.setSeed(System.currentTimeMillis() + android.os.SystemClock.elapsedRealtime());

        if (newSession) {
            // The id is the start time's digits followed by a random 0–999; for example, start
            // 123456 and random 7 give "1234567". Otherwise the old id and base time carry over.
            sessionId = "" + sessionStart + random.nextInt(1000);
            sessionBaseTime = sessionStart;
        }
        // Resets the heartbeat interval so the first report covers the time since this start.
        lastReportTime = sessionStart;
        sessionActive = true;
        scheduleHeartbeat();
    }

    private void onActivityLeft(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                // If the name has no stored resume time, unboxing null throws, and the catch skips
                // the usage report. The heartbeat below still runs.
                long currentActivityStart = activityResumeTimes.remove(name);
                long duration = currentTime() - currentActivityStart;

                if (listener != null) {
                    reportActivityUsage(sessionId, sessionBaseTime, name, currentActivityStart, duration);
                }

            }
        } catch(Exception ex) {
        }

        // Reports and reschedules on every pause, whether or not the session is active.
        reportHeartbeat();
    }

    public void start(Context ctx) {
        if (!started) {
            resetClock();

            // Create the screen receiver to detect if app is active
            // and therefore if a (simulated) session is active.
            if (screenReceiver == null) {
                screenReceiver = new ScreenReceiver();

                IntentFilter filter = new IntentFilter();
                filter.addAction(Strings.decode("", ""));
                filter.addAction(Strings.decode("", ""));
                filter.addAction(Strings.decode("", ""));

                // On API 33 and later, registering a receiver needs an explicit export flag.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    ctx.getApplicationContext().registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    ctx.getApplicationContext().registerReceiver(screenReceiver, filter);
                }
            }

            // Start a new session and schedule the heartbeat.
            restartSession();
            DisplayUtils.mainHandler.postDelayed(heartbeat, intervalSeconds * 1000);
            // Set last, so lifecycle callbacks ignore events until the first session has begun.
            started = true;
        } else {
            DebugLog.error(tag, Strings.decode("", ""));
        }
    }

    public void init(Context ctx, SessionListener listener) {
        if (!initialized) {
            resetClock();
            Application app = (Application) ctx.getApplicationContext();
            // Debuggable builds enable log(); otherwise it returns at once.
            this.debug = isDebuggable(ctx);


            if (activities != null) {
                activities.clear();
            }

            activities = new LinkedList<Activity>();

            this.listener = listener;

            // The only place lifecycle callbacks are registered, which is why init runs once.
            registerLifecycleCallbacks(app);
            initialized = true;
        } else {
            DebugLog.error(tag, Strings.decode("", ""));
        }
    }

    public void triggerHeartbeat() {
        if (!started) return;
        // Runs a heartbeat at once instead of waiting. It only reports if the session is active,
        // and reporting restarts the period.
        DisplayUtils.mainHandler.post(heartbeat);
    }



}
