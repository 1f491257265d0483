/*
 * Lazily created singleton that gives wall-clock time and records the gap between the device
 * uptime clock and a given timestamp.
 */
package analytics4;

import android.os.SystemClock;

public class ClockSync {
    private static ClockSync instance;
    private long uptimeOffset;

    private ClockSync() {
        // 私有构造函数防止外部实例化
    }

    public static ClockSync getInstance() {
        if (instance == null) {
            synchronized (ClockSync.class) {
                if (instance == null) {
                    instance = new ClockSync();
                }
            }
        }
        return instance;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public void syncClock(long timeMillis) {
        // Stores uptime minus the given time; for example, an uptime of 50000 and a timeMillis of
        // 20000 give 30000.
        this.uptimeOffset = SystemClock.uptimeMillis() - timeMillis;
    }
}
