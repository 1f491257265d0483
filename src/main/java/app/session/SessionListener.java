/*
 * Callbacks that SessionTracker fires for new and ended sessions, per-activity usage, heartbeats,
 * and activity pause and resume. Its times and durations are milliseconds from the tracker's
 * clock.
 */
package app.session;

import android.app.Activity;

public interface SessionListener {
    void onNewSession();

    void onLeaveActivity();

    void onSessionEnd(String sessionId, long sessionBaseTime, long duration);

    void onActivityUsed(String sessionId, long sessionBaseTime, String activityName, long startTime, long duration);

    void onHeartbeat(String sessionId, long sessionBaseTime, long lastReportTime, long elapsed);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
