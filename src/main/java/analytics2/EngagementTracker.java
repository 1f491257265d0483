/*
 * Counts app launches per day and in total in SecurePrefs and, when those counts or the whole days
 * since the first recorded launch reach set values, shows a Banner and logs events through
 * EventTracker, FirebaseAnalytics or AppEventsLogger. recordLaunch is the entry point: it calls
 * initialize first, then updates the counters and passes the new daily count to logMilestone
 * before the usage and session checks. Apart from the milestone set, built lazily once per
 * instance, all state lives in SecurePrefs. checkUsage runs only the usage check, without
 * counting.
 */
package analytics2;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.Banner;
import app.crypto.AppContext;
import app.crypto.DeviceInfo;
import app.crypto.SecurePrefs;
import text.Strings;

import java.util.HashSet;
import java.util.Set;

public class EngagementTracker {
    private final String firstLaunchKey = Strings.decode("", "");
    public final String launchCountKey = Strings.decode("", "");

    /**
     * Null until initialize runs, and logMilestone then returns at once; the values are compared
     * with the daily launch count, not with a day number.
     */
    private Set<Integer> milestoneDays;

    private FirebaseAnalytics analytics;
    private final String logTag = Strings.decode("", "");

    /**
     * AppContext must already hold a context, since the FirebaseAnalytics instance is fetched
     * here.
     */
    public EngagementTracker() {
        analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
    }

    private void initialize() {
        // A stored zero means unset, so only the first call records the time and later calls keep
        // the value that daysSinceFirstLaunch measures from.
        if (SecurePrefs.getLong(firstLaunchKey, 0L) == 0L) {
            SecurePrefs.putLong(firstLaunchKey, System.currentTimeMillis());
        }
        if (milestoneDays == null) {
            milestoneDays = new HashSet<>();
            milestoneDays.add(3);
            milestoneDays.add(5);
            milestoneDays.add(10);
            milestoneDays.add(15);
            milestoneDays.add(20);
            milestoneDays.add(25);
            milestoneDays.add(30);
        }
    }

    /**
     * Counts launches on day 0; on day 1, if that count reached 10, counts again and shows each
     * banner at 10, 15 or 20 at most once, guarded by a stored flag. With a day-0 count of 12, the
     * second counter reaches 15 but the 15 banner also needs a count of at least 15, so only the
     * 10 banner shows.
     */
    private void trackSessionMilestones() {
        long days = daysSinceFirstLaunch();
        String sessionKey = Strings.decode("", "");
        int sessionCount = SecurePrefs.getInt(sessionKey, 0);

        // The first counter grows only on day 0, so from day 1 on it stays at the day-0 total.
        if (days == 0) {
            SecurePrefs.putInt(sessionKey, sessionCount + 1);
        } else if (days == 1 && sessionCount >= 10) {
            String remainingKey = Strings.decode("", "");
            int remaining = SecurePrefs.getInt(remainingKey, 0);
            // Testing before the increment caps the stored value at 21; after that nothing
            // changes.
            if (remaining <= 20) {
                remaining++;
                SecurePrefs.putInt(remainingKey, remaining);
                if (remaining == 10) {
                    String threshold10Key = Strings.decode("", "");
                    if (!SecurePrefs.getBoolean(threshold10Key, Boolean.FALSE)) {
                        Banner.show(Strings.decode("", ""));
                        EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
                        SecurePrefs.putBoolean(threshold10Key, true);
                    }
                }
                if (remaining == 15 && sessionCount >= 15) {
                    String threshold15Key = Strings.decode("", "");
                    if (!SecurePrefs.getBoolean(threshold15Key, Boolean.FALSE)) {
                        Banner.show(Strings.decode("", ""));
                        EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
                        SecurePrefs.putBoolean(threshold15Key, true);
                    }
                }
                if (remaining == 20 && sessionCount >= 20) {
                    String threshold20Key = Strings.decode("", "");
                    if (!SecurePrefs.getBoolean(threshold20Key, Boolean.FALSE)) {
                        Banner.show(Strings.decode("", ""));
                        EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
                        SecurePrefs.putBoolean(threshold20Key, true);
                    }
                }
            }
        }
    }

    /**
     * Shows a banner and logs an event when today's launch count equals a set value: on day 0 all
     * seven values fire, on day 2 only 3, 5 and 10, and on any other day nothing. No flag is
     * stored, so a value fires on every day it is matched.
     */
    private void logMilestone(int milestoneDay) {
        if (milestoneDays == null || !milestoneDays.contains(milestoneDay)) {
            return;
        }
        long days = daysSinceFirstLaunch();
        if (days == 0) {
            if (milestoneDay == 3) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 5) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 10) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 15) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 20) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 25) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 30) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            }
        } else if (days == 2) {
            if (milestoneDay == 3) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 5) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            } else if (milestoneDay == 10) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            }
        }
    }

    /**
     * Acts only in the first two days: on day 0 it counts when increment is true, and on day 1
     * with at least 3 counted it logs tier events once, guarded by a stored flag.
     */
    private void checkUsageThresholds(boolean increment) {
        long days = daysSinceFirstLaunch();
        if (days > 1) {
            return;
        }
        String counterKey = Strings.decode("", "");
        int count = SecurePrefs.getInt(counterKey, 0);
        if (days == 0 && increment) {
            SecurePrefs.putInt(counterKey, count + 1);
        } else if (count >= 3 && days == 1) {
            String tierKey = Strings.decode("", "");
            if (!SecurePrefs.getBoolean(tierKey, Boolean.FALSE)) {
                String msg;
                int[] tierThresholds = {3, 5, 8, 12, 15, 20, 25};
                // Every tier at or below the count logs, not only the highest: a count of 9 passes
                // 3, 5 and 8, giving three events.
                for (int i = 0; i < tierThresholds.length; i++) {
                    if (count >= tierThresholds[i]) {
                        switch (i) {
                            case 0: msg = Strings.decode("", ""); break;
                            case 1: msg = Strings.decode("", ""); break;
                            case 2: msg = Strings.decode("", ""); break;
                            case 3: msg = Strings.decode("", ""); break;
                            case 4: msg = Strings.decode("", ""); break;
                            case 5: msg = Strings.decode("", ""); break;
                            case 6: msg = Strings.decode("", ""); break;
                            default: msg = "";
                        }
                        if (analytics != null) analytics.logEvent(msg, null);
                        EventTracker.getInstance().logFlags(msg, true, false, false);
                    }
                }
                // Set after the loop, so day 1 logs its tiers once however many launches follow.
                SecurePrefs.putBoolean(tierKey, true);
            }
        }
    }

    // Once 24 hours have passed, moves the stored day start forward by whole days
    private boolean advanceDayIfDue() {
        // A stored zero means no day start yet; hoursPassed is then the whole epoch in hours and
        // the new start becomes now.
        String key = Strings.decode("", "");
        long lastDay = SecurePrefs.getLong(key, 0L);
        long now = System.currentTimeMillis();
        int nowHours = (int) (now / 3600000L);
        int lastHours = (int) (lastDay / 3600000L);

        int hoursPassed = nowHours - lastHours;
        if (hoursPassed >= 24) {
            // Moving by whole days keeps the boundary aligned to the first stored start: stored
            // hour 100 and now hour 150 give 50 hours, 2 days, so the start moves to hour 148.
            long newLastDay = hoursPassed / 24 * 86400 * 1000L + lastDay;
            if (lastDay == 0) newLastDay = now;
            SecurePrefs.putLong(key, newLastDay);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when no first launch is stored, which callers treat as day 0; otherwise the
     * division floors, so 36 hours gives 1.
     */
    private long daysSinceFirstLaunch() {
        long first = SecurePrefs.getLong(firstLaunchKey, 0L);
        if (first == 0) return 0;
        return (System.currentTimeMillis() - first) / (1000L * 60 * 60 * 24);
    }

    /**
     * Runs the tier check without counting a launch, so it can only log on day 1.
     */
    public void checkUsage() {
        checkUsageThresholds(false);
    }

    /**
     * Any exception is swallowed here, so a failure silently skips the remaining steps.
     */
    public void recordLaunch() {
        try {
            Log.v(logTag, Strings.decode("", ""));
            // Must come first: it stores the first-launch time and builds the milestone set that
            // later steps read.
            initialize();

            String dailyKey = Strings.decode("", "");
            // Resetting before the increment makes the first launch of a new day count as 1.
            if (advanceDayIfDue()) {
                SecurePrefs.putInt(dailyKey, 0);
            }
            int dailyLaunches = SecurePrefs.getInt(dailyKey, 0) + 1;
            SecurePrefs.putInt(dailyKey, dailyLaunches);

            int totalLaunches = SecurePrefs.getInt(launchCountKey, 0) + 1;
            SecurePrefs.putInt(launchCountKey, totalLaunches);

            // No once-only flag guards these, so they repeat on every launch once the daily count
            // reaches 5, and again from 8.
            if (dailyLaunches >= 5) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            }
            if (dailyLaunches >= 8) {
                Banner.show(Strings.decode("", ""));
                EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            }
            // Fires on every launch from the eighth in total; its own catch keeps a failure here
            // from skipping the milestone and threshold steps.
            if (totalLaunches >= 8) {
                try {
                    AppEventsLogger appLogger = AppEventsLogger.newLogger(AppContext.getInstance().getContext());
                    float some = SecurePrefs.getFloat(Strings.decode("", ""), 0f);
                    Bundle analyticsParams = new Bundle();
                    analyticsParams.putString(Strings.decode("", ""), Strings.decode("", ""));
                    analyticsParams.putFloat(Strings.decode("", ""), some * 7.85f);
                    analyticsParams.putString(Strings.decode("", ""), DeviceInfo.getSavedUserId());
                    analyticsParams.putLong(Strings.decode("", ""), DeviceInfo.getSavedTimestamp());
                    analyticsParams.putLong(Strings.decode("", ""), System.currentTimeMillis());
                    appLogger.logEvent(Strings.decode("", ""), analyticsParams);
                } catch (Exception e) { }
            }
            // Passes today's launch count, so milestones match launches per day.
            logMilestone(dailyLaunches);
            checkUsageThresholds(true);
            trackSessionMilestones();
        } catch (Exception e) { }
    }
}
