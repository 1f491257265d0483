/*
 * Wraps a SessionTracker in a lazily created singleton. init builds the tracker with a listener
 * that writes each session callback to the debug log and also forwards heartbeats to EventTracker.
 * It then registers this object with SessionManager for connection events. init must run before
 * trackActivity or onBackground, since both do nothing while the tracker is null. Going to
 * background asks the tracker for a heartbeat, which reaches EventTracker through the listener's
 * onHeartbeat.
 */
package analytics4;

import android.app.Activity;
import android.app.Application;

import app.session.SessionListener;
import app.session.SessionTracker;
import app.session2.ConnectionListener;
import app.session2.SessionManager;
import analytics2.EventTracker;
import app.crypto.DebugLog;
import text.Strings;

public class AppTracker implements ConnectionListener {

    // 单例模式
    private static AppTracker instance;
    // AppTracker 通过内部实例化一个 SessionTracker 实例来复用其核心会话管理逻辑，并通过组合注册了一个 SessionListener 来处理其事件回调。
    private SessionTracker tracker;
    private final String token = Strings.decode("", "");

    private AppTracker() {
        // 私有构造函数，防止外部实例化
    }

    public static AppTracker getInstance() {
        if (instance == null) {
            synchronized (AppTracker.class) {
                if (instance == null) {
                    instance = new AppTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Hands the activity to the session tracker; this is a no-op before init.
     */
    public void trackActivity(Activity activity) {
        if (this.tracker != null) {
            this.tracker.start(activity);
        }
    }

    /**
     * Calling init again replaces the tracker and calls addListener on SessionManager once more.
     */
    public void init(Application application) {
        this.tracker = new SessionTracker();

        // 使用内部匿名类实现 SessionListener 接口
        this.tracker.init(application, new SessionListener() {
            @Override
            public void onNewSession() {
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", ""));
            }

            @Override
            public void onLeaveActivity() {
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", ""));
            }

            @Override
            public void onSessionEnd(String sessionId, long sessionBaseTime, long duration) {
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + sessionId + Strings.decode("", "") + sessionBaseTime + Strings.decode("", "") + duration);
            }

            @Override
            public void onActivityUsed(String sessionId, long sessionBaseTime, String activityName, long startTime, long duration) {
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + sessionId + Strings.decode("", "") + sessionBaseTime + Strings.decode("", "") + activityName + Strings.decode("", "") + startTime + Strings.decode("", "") + duration);
            }

            @Override
            public void onHeartbeat(String sessionId, long sessionBaseTime, long lastReportTime, long elapsed) {
                // The heartbeat callback is the only one that does more than log: it passes the
                // same four values unchanged to EventTracker.
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + sessionId + Strings.decode("", "") + sessionBaseTime + Strings.decode("", "") + lastReportTime + Strings.decode("", "") + elapsed);
                EventTracker.getInstance().logHeartbeat(sessionId, sessionBaseTime, lastReportTime, elapsed);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", ""));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", ""));
            }
        });
        SessionManager.getInstance().addListener(this);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        if (this.tracker != null) {
            this.tracker.triggerHeartbeat();
        }
    }
}
