package ads3;

import android.os.Process;
import android.os.SystemClock;

import analytics4.ActivityStack;

/*
* The app's clock: time since the app started, and whether the app is in the foreground
* */
public class ClockHelper {

    // wall-clock time at which the app's process started
    private static final long startTime = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());

    public static long elapsed(long now) {
        return now - startTime;
    }

    // an activity of the app is started and not yet stopped
    public static boolean isActive() {
        return ActivityStack.getInstance().isNotEmpty();
    }

    // the app has started (its first activity was launched)
    public static boolean isStarted() {
        return AdState.isStarted();
    }
}
