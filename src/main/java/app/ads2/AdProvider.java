/*
 * Counts shown ads per unit, persisting the count in SecurePrefs under the subclass's unit id, and
 * compares it with a show limit where -1 means unlimited. The constructor loads the stored count,
 * and subclasses call recordShow when an ad is displayed.
 */
package app.ads2;

import android.app.Activity;

import app.ads.AdListener;
import app.crypto.DebugLog;
import app.crypto.SecurePrefs;
import text.Strings;

public abstract class AdProvider {
    protected int shownCount;
    private int showLimit;
    protected AdListener listener;

    public AdProvider(AdListener listener) {
        this.listener = listener;
        // getAdUnitId runs here, before subclass fields are initialized.
        this.shownCount = loadShownCount();
    }

    abstract String getAdUnitId();
    public abstract void show(Activity activity, String placement);
    public abstract boolean isReady();
    public abstract String getAdType();


    // --- Reklam gösterim takibi ---

    public void recordShow() {
        shownCount++;
        SecurePrefs.putInt(getAdUnitId(), shownCount);
    }

    public void setShowLimit(int limit) {
        this.showLimit = limit;
    }

    /**
     * Example: limit 3 and count 3 give true; before setShowLimit runs the limit is 0, so a count
     * of 0 already gives true.
     */
    public boolean isLimitReached() {
        // -1 sınırsız demektir
        boolean reached = shownCount >= showLimit && showLimit != -1;
        DebugLog.debug(Strings.get("", ""),
                Strings.get("", "") + getAdType() +
                        Strings.get("", "") + reached +
                        Strings.get("", "") + shownCount +
                        Strings.get("", "") + showLimit);
        return reached;
    }

    private int loadShownCount() {
        return SecurePrefs.getInt(getAdUnitId(), 0);
    }
}
