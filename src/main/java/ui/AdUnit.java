package ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import app.ads.AdListener;

public abstract class AdUnit {
    protected String adUnitId;
    protected String primaryId;
    protected String slotUuid;
    protected String adType;
    // The placement the ad was last shown for; the ad's callbacks carry it as their ad unit id
    protected String unitName;
    protected AdListener listener;
    protected Activity activity;
    protected DisplayMetrics displayMetrics;
    protected int retryAttempts;
    // The first load asks Amazon for a bid (when Amazon is set up)
    protected boolean needsBid = true;

    protected abstract boolean hasRequiredIds();

    // Takes the activity the ad is made for, then creates and loads the ad
    public abstract void attachActivity(Activity activity);

    protected abstract int dpToPx(float dp, Context context);

    protected abstract Context getApplicationContext();

    protected abstract void scheduleRetry();

    public abstract void loadAd();

    protected abstract void createAd();

    public abstract boolean isAdReady();

    public boolean hasActivity() {
        return activity != null;
    }

    public void showAd(Activity activity, String placement) {
        unitName = placement;
        showAd(activity);
    }

    // Full-screen units show their loaded ad here; a banner shows in its own popup and only takes the activity
    protected void showAd(Activity activity) {
        this.activity = activity;
    }

    // Lets go of a destroyed activity; the unit is handed the next one on resume
    public void destroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
