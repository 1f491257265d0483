/*
 * Shows a one-time banner and logs a one-time event during the second day after the first recorded
 * run, using an install time stored in SecurePrefs. start runs the banner check and then the event
 * check. Each check is limited to hours 25 through 48 and guarded by a stored boolean, so it fires
 * once.
 */
package analytics4;

import android.util.Log;

import ads3.AdState;
import analytics.Banner;
import analytics2.AnalyticsTracker;
import analytics2.EventTracker;
import app.crypto.SecurePrefs;
import text.Strings;

public class DelayedPromptScheduler {
    private static final String TAG = Strings.decode("", "");
    private int shownCount = 0;

    /**
     * Counts whole hours since the epoch on both sides, so an install at 10:59 and a current time
     * of 11:01 give 1. The first call with nothing stored saves the current time and returns 0.
     */
    private int hoursSinceInstall() {
        String key = Strings.decode("", "");
        
        long installTime = SecurePrefs.getLong(key, 0L);
        long currentTime = System.currentTimeMillis();
        int currentHours = (int) (currentTime / 3600000);
        int installHours = (int) (installTime / 3600000);

        if (installTime == 0) {
            Log.v(TAG, Strings.decode("", ""));
            SecurePrefs.putLong(key, currentTime);
            return 0;
        }
        return currentHours - installHours;
    }

    private void scheduleReminder() {
        // On a first run the value is 0, so the first test already returns and the second read is
        // skipped.
        if (hoursSinceInstall() <= 24 || hoursSinceInstall() > 48) {
            return;
        }
        String key = Strings.decode("", "");
        if (SecurePrefs.getBoolean(key, Boolean.FALSE)) {
            return;
        }

        new AnalyticsTracker().logSimpleEvent(Strings.decode("", ""));
        SecurePrefs.putBoolean(key, true);
    }

    public void start() {
        checkAndPrompt();
        scheduleReminder();
    }

    /**
     * Before AdState reports started, this requires a stored count above 1; after that it always
     * returns true.
     */
    public boolean hasEnoughLaunches() {
        if (!AdState.isStarted()) {
            return SecurePrefs.getInt(Strings.decode("", ""), 0) > 1;
        }
        return true;
    }

    public void showPrompt() {
        // shownCount limits this to one banner per scheduler instance.
        if (this.shownCount == 0) {
            Banner.show(Strings.decode("", ""));
            EventTracker.getInstance().logFlags(Strings.decode("", ""), false, true, false);
            this.shownCount++;
        }
    }

    public void checkAndPrompt() {
        if (hoursSinceInstall() <= 24 || hoursSinceInstall() > 48) {
            return;
        }
        String key = Strings.decode("", "");
        if (!SecurePrefs.getBoolean(key, Boolean.FALSE)) {
            Banner.show(Strings.decode("", ""));
            SecurePrefs.putBoolean(key, true);
            EventTracker.getInstance().logFlags(Strings.decode("", ""), true, true, false);
        }
    }
}
