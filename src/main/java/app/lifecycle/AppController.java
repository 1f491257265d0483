package app.lifecycle;

import android.app.Activity;

import app.ads.AdManager;
import analytics2.Analytics;
import analytics4.ActivityStack;
import analytics4.AppTracker;
import app.crypto.AppUtils;
import app.session2.SessionManager;
import billing.PurchaseTracker;
import debug.DebugTools;

import org.json.JSONObject;

public class AppController {
    private static AppController instance;
    private final Config config = new Config();

    private AppController() {
    }

    public static AppController getInstance() {
        if (instance == null) {
            synchronized (AppController.class) {
                if (instance == null) {
                    instance = new AppController();
                }
            }
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    // Activity created while no activity is on the stack: the app starts, and so does session tracking.
    public void startSession(Activity activity) {
        AppTracker.getInstance().trackActivity(activity);
    }

    // Activity started: the first one on the stack brings the app to the foreground, and the purchases
    // made meanwhile are logged.
    public void onActivityStarted(Activity activity) {
        if (ActivityStack.getInstance().hasSingleActivity()) {
            SessionManager.getInstance().onForeground();
            PurchaseTracker.initialize(activity);
        }
    }

    // Activity resumed: the app is visible, and the ad units get the activity (the app-open ad shows again).
    public void onActivityResumed(Activity activity) {
        DebugTools.getInstance().onVisibilityChanged(true);
        AdManager.getInstance().onActivityResumed();
    }

    // Activity paused: the app is no longer visible.
    public void onActivityPaused(Activity activity) {
        DebugTools.getInstance().onVisibilityChanged(false);
    }

    // Activity stopped: with none left on the stack the app goes to the background.
    public void onActivityStopped(Activity activity) {
        if (!ActivityStack.getInstance().isNotEmpty()) {
            SessionManager.getInstance().onBackground();
        }
    }

    // The app's ad and launch tracker: each call is reported through Analytics.
    public static class Config {
        public void trackShown(String json) { report("ad_shown", json); }

        public void trackClosed(String json) { report("ad_closed", json); }

        public void trackRewarded(String json) { report("ad_rewarded", json); }

        public void trackPricedShown(String json) { report("ad_priced_shown", json); }

        public void trackPricedClosed(String json) { report("ad_priced_closed", json); }

        public void trackPricedRewarded(String json) { report("ad_priced_rewarded", json); }

        public void trackRewardedShown(String json) { report("rewarded_shown", json); }

        public void trackRewardedClosed(String json) { report("rewarded_closed", json); }

        public void trackRewardedReady(String json) { report("rewarded_ready", json); }

        public void trackInterstitialShown(String json) { report("interstitial_shown", json); }

        public void trackInterstitialReady(String json) { report("interstitial_ready", json); }

        public void trackBannerShown(String json) { report("banner_shown", json); }

        public void trackBannerClosed(String json) { report("banner_closed", json); }

        public void sendEvent(String json) { report("ad_revenue", json); }

        public void reportLaunch(String flag) { track("launch", "flag", flag); }

        public void isTrackedEvent(String link) { track("deep_link", "link", link); }

        private void report(String name, String json) {
            try {
                Analytics.getInstance().track(name, new JSONObject(json));
            } catch (Exception e) {
                AppUtils.reportException(e);
            }
        }

        private void track(String name, String key, String value) {
            try {
                Analytics.getInstance().track(name, new JSONObject().put(key, value));
            } catch (Exception e) {
                AppUtils.reportException(e);
            }
        }
    }
}
