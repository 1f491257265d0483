/*
 * Wraps four ad providers behind one process-wide singleton. Callers show or hide ads through it,
 * pass it JSON strings that can replace a provider with one carrying a new show limit, and ask
 * whether ads are ready or held back. Each provider gets one of four listener objects, which
 * forward ad events to EventTracker and to AppController's config trackers. The listeners write
 * the suspended flag, its timestamp and the adShowing flag, and showNative and isWithinCooldown
 * read them, so callbacks decide whether the next native show goes ahead. The interstitial
 * provider is also the fallback for showRewarded, and its enabled flag tells its listener which of
 * the two calls started the current ad.
 */
package ads3;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.ads.AdInfo;
import app.ads.AdListener;
import app.ads2.AppOpenAdProvider;
import app.ads2.BannerAdProvider;
import app.ads2.InterstitialAdProvider;
import app.ads2.RewardedAdProvider;
import app.config.SessionChecks;
import app.crypto.AppUtils;
import app.crypto.DebugLog;
import app.lifecycle.AppController;
import app.session2.SessionManager;
import text.Strings;
import analytics2.EngagementTracker;
import analytics2.EventTracker;
import billing.BillingConnection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    /**
     * Lazily created by getInstance, which is the only place that assigns it.
     */
    private static AdManager instance;

    /**
     * Instance field initializers run before this body wherever they appear in the class, so
     * appliedConfigs and all four listener fields are already set when used here. Each loader
     * starts with a show limit of -1. The interstitial, rewarded and native loaders keep it until
     * their apply...Config call builds a replacement; bannerLoader is assigned only here.
     */
    private AdManager() {
        // Initialize ad loaders of all types
        interstitialLoader = new InterstitialAdProvider(interstitialListener);
        interstitialLoader.setShowLimit(-1);

        rewardedLoader = new BannerAdProvider(rewardedListener);
        rewardedLoader.setShowLimit(-1);

        bannerLoader = new RewardedAdProvider(bannerListener);
        bannerLoader.setShowLimit(-1);

        nativeLoader = new AppOpenAdProvider(nativeListener);
        nativeLoader.setShowLimit(-1);

        // The apply methods treat a missing key the same as false, so these entries do not change
        // which call is allowed to run.
        appliedConfigs.put(Strings.get("", ""), false);
        appliedConfigs.put(Strings.get("", ""), false);
        appliedConfigs.put(Strings.get("", ""), false);
    }

    /**
     * Returns the billing connection state. All three apply...Config methods check it to decide
     * whether to call resetShownCount on the loader they just configured.
     */
    private boolean isReportEnabled() {
        return BillingConnection.isConnected();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a second construction when two threads both saw null before one took the
     * lock.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes an app id but changes no state; the constructor creates the loaders instead.
     */
    public void onInit(String appId) {
        // Do nothing.
    }

    /**
     * True when either the rewarded or the interstitial loader can show, matching the two paths
     * showRewarded may take.
     */
    public boolean isReady() {
        return (rewardedLoader != null && rewardedLoader.isReady()) || (interstitialLoader != null && interstitialLoader.isReady());
    }

    public void showRewarded(Activity activity, String adType) {
        // The event is logged before any readiness check, so it is recorded even when neither
        // loader ends up showing.
        EventTracker.getInstance().logWithOptionals(Strings.get("", ""), null, null, adType);

        if (rewardedLoader != null && rewardedLoader.isReady()) {
            rewardedLoader.show(activity, adType);
        } else if (interstitialLoader != null) {
            interstitialLoader.setEnabled(true);
            interstitialLoader.show(activity, adType);
        }
    }

    /**
     * Records which config key has been applied. Once a key holds TRUE, later apply calls for it
     * are skipped for the life of the singleton.
     */
    private final Map<String, Boolean> appliedConfigs = new HashMap<>();

    /**
     * Succeeds at most once per key. The guard skips empty strings and any call after the key
     * holds TRUE. put(key, true) autoboxes to Boolean.TRUE, so the != reference comparison matches
     * once the flag is set.
     */
    public void applyRewardedConfig(String rewardedCfg) {
        if (!TextUtils.isEmpty(rewardedCfg) &&
            (!appliedConfigs.containsKey(Strings.get("", "")) || Boolean.TRUE != appliedConfigs.get(Strings.get("", "")))) {

            DebugLog.info(Strings.get("", ""), Strings.get("", "") + rewardedCfg);
            try {
                JSONObject rewardedObj = new JSONObject(rewardedCfg);
                if (rewardedObj.length() > 0 && rewardedObj.has(Strings.get("", ""))) {
                    JSONArray adsArray = rewardedObj.optJSONArray(Strings.get("", ""));
                    if (adsArray != null) {
                        if (rewardedObj.length() > 0) {
                            // Each matching array entry builds a fresh loader, so when two entries
                            // match, the last one's limit wins. optInt yields 0 when the field is
                            // absent. A non-object entry makes optJSONObject return null. The
                            // NullPointerException from optString then lands in the catch before
                            // the flag is set, so a later call can try again.
                            for (int i = 0; i < adsArray.length(); i++) {
                                JSONObject adObject = adsArray.optJSONObject(i);

                                final String adTag = adObject.optString(Strings.get("", ""));
                                if (Strings.get("", "").equals(adTag)) {
                                    final int showLimit = adObject.optInt(Strings.get("", ""));
                                    rewardedLoader = new BannerAdProvider(rewardedListener);
                                    rewardedLoader.setShowLimit(showLimit);
                                }
                            }
                        }
                    }
                }
                // Runs whether or not the loader was replaced, as long as billing reports
                // connected.
                if (isReportEnabled() && null != rewardedLoader) {
                    rewardedLoader.resetShownCount();
                }
                // A valid object without the array key still reaches here and marks the key
                // applied, so later configs for it are ignored. Malformed JSON throws from the
                // constructor, leaves the flag unset and is dropped silently.
                appliedConfigs.put(Strings.get("", ""), true);
            } catch (Exception e) {
                // Ignore.
            }
        }
    }

    private long lastPauseTime = 0;

    /**
     * Stamps the time on both true and false, so every call starts a fresh 2000 ms window in
     * isWithinCooldown.
     */
    public void setSuspended(boolean suspended) {
        lastPauseTime = System.currentTimeMillis();
        this.suspended = suspended;
    }

    private boolean suspended = false;
    private boolean adShowing = false;

    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * rewardedLoader holds a BannerAdProvider, bannerLoader a RewardedAdProvider and nativeLoader
     * an AppOpenAdProvider. The apply methods keep those same types when replacing them.
     */
    private InterstitialAdProvider interstitialLoader = null;
    private BannerAdProvider rewardedLoader = null;
    private RewardedAdProvider bannerLoader = null;
    private AppOpenAdProvider nativeLoader = null;

    public void hideBanner(int size) {
        if (bannerLoader != null) {
            bannerLoader.hideBanner(size);
        }
    }

    /**
     * Passes size, position and offset to the provider unchanged.
     */
    public void showBanner(Activity activity, int size, int position, int offset) {
        if (bannerLoader != null) {
            bannerLoader.showWithPosition(activity, size, position, offset);
        }
    }

    /**
     * Three outcomes. Inside the cooldown nothing happens. Otherwise, a pending adShowing flag is
     * cleared and this call is swallowed. Only when that flag is already false does the native
     * loader show. Example: an ad closes at t=10000, so a call at t=11000 is dropped and one at
     * t=12500 proceeds.
     */
    public void showNative(Activity activity, String placement) {
        if (!isWithinCooldown()) {
            if (isAdShowing()) {
                setAdShowing(false);
            } else {
                if (nativeLoader != null) {
                    nativeLoader.show(activity, placement);
                }
            }
        }
    }

    /**
     * Same once-only parse as applyRewardedConfig, but it replaces nativeLoader with a new
     * AppOpenAdProvider wired to nativeListener.
     */
    public void applyNativeConfig(String nativeCfg) {
        if (!TextUtils.isEmpty(nativeCfg) &&
            (!appliedConfigs.containsKey(Strings.get("", "")) || Boolean.TRUE != appliedConfigs.get(Strings.get("", "")))) {

            DebugLog.info(Strings.get("", ""), Strings.get("", "") + nativeCfg);
            try {
                JSONObject nativeObj = new JSONObject(nativeCfg);
                if (nativeObj.length() > 0 && nativeObj.has(Strings.get("", ""))) {
                    JSONArray adsArray = nativeObj.optJSONArray(Strings.get("", ""));
                    if (adsArray != null) {
                        if (nativeObj.length() > 0) {
                            for (int i = 0; i < adsArray.length(); i++) {
                                JSONObject adObject = adsArray.optJSONObject(i);

                                final String adTag = adObject.optString(Strings.get("", ""));
                                if (Strings.get("", "").equals(adTag)) {
                                    final int showLimit = adObject.optInt(Strings.get("", ""));
                                    nativeLoader = new AppOpenAdProvider(nativeListener);
                                    nativeLoader.setShowLimit(showLimit);
                                }
                            }
                        }
                    }
                }
                if (isReportEnabled() && null != nativeLoader) {
                    nativeLoader.resetShownCount();
                }
                appliedConfigs.put(Strings.get("", ""), true);
            } catch (Exception e) {
                // Ignore.
            }
        }
    }

    /**
     * The branches are tried in order, and only the first matching session check logs; if none
     * match, nothing is sent.
     */
    public void logEvent(Map<String, String> params) {
        // Only this branch forwards the caller's params; the other two send AdConfig's params
        // instead.
        if (SessionChecks.isPrimaryNameMatch()) {
            Bundle bd = new Bundle();
            bd.putString(Strings.get("", ""), AdConfig.getInstance().getAppKey());
            bd.putBoolean(Strings.get("", ""), SessionChecks.isAccountMatch());
            bd.putString(Strings.get("", ""), AppUtils.getFirstHost(AdConfig.getInstance().getHosts()));

            app.ads.AdManager.getInstance().logEvent(bd, params);
        } else if (SessionChecks.isSecondaryNameMatch()) {
            Bundle bd = new Bundle();

            Map<String, String> adBaseParams = AdConfig.getInstance().getParams();
            String amKey = adBaseParams.get(Strings.get("", ""));
            String amValue = adBaseParams.get(Strings.get("", ""));

            // Both values must be non-empty, or the method returns without logging.
            if(TextUtils.isEmpty(amKey) || TextUtils.isEmpty(amValue)) {
                return;
            }

            bd.putString(Strings.get("", ""), amKey);
            bd.putString(Strings.get("", ""), amValue);

            app.ads.AdManager.getInstance().logEvent(bd, adBaseParams);
        } else if (SessionChecks.matchesDefaultName()) {
            // Sends an empty bundle, so only the AdConfig params carry data.
            Bundle bd = new Bundle();

            Map<String, String> adBaseParams = AdConfig.getInstance().getParams();

            app.ads.AdManager.getInstance().logEvent(bd, adBaseParams);
        }
    }

    public void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }

    /**
     * Set by applyEnabledConfig. Only isNativeReady reads it, so it gates native readiness but not
     * showNative itself.
     */
    private boolean enabled = true;

    public boolean isNativeReady() {
        if (!enabled) {
            return false;
        }
        // A failed screen check is logged as an error and reported as not ready.
        if (!SessionManager.getInstance().isScreenValid()) {
            DebugLog.error(Strings.get("", ""), Strings.get("", ""));
            return false;
        }
        return null == nativeLoader ? false : nativeLoader.isReady();
    }

    public void logMessage(String msgText) {
        EventTracker.getInstance().logWithOptionals(Strings.get("", ""), null, null, msgText);
    }

    /**
     * Unlike isReady, this ignores the rewarded loader.
     */
    public boolean isInterstitialReady() {
        return interstitialLoader != null && interstitialLoader.isReady();
    }

    /**
     * Delegates to pauseAds on the AdManager in app.ads, not on any loader held here.
     */
    public void clearCache() {
        app.ads.AdManager.getInstance().pauseAds();
    }

    /**
     * setEnabled(false) marks this as a direct interstitial, so interstitialListener takes its
     * else branches. showRewarded's fallback sets it to true instead.
     */
    public void showInterstitial(Activity activity, String placement) {
        if (interstitialLoader != null) {
            interstitialLoader.setEnabled(false);
            interstitialLoader.show(activity, placement);
        }
    }

    /**
     * Same once-only parse as applyRewardedConfig, replacing interstitialLoader. The replacement's
     * enabled flag is set again by the next showInterstitial or showRewarded call.
     */
    public void applyInterstitialConfig(String interstitialCfg) {
        if (!TextUtils.isEmpty(interstitialCfg) &&
            (!appliedConfigs.containsKey(Strings.get("", "")) || Boolean.TRUE != appliedConfigs.get(Strings.get("", "")))) {

            DebugLog.info(Strings.get("", ""), Strings.get("", "") + interstitialCfg);
            try {
                JSONObject interstitialObj = new JSONObject(interstitialCfg);
                if (interstitialObj.length() > 0 && interstitialObj.has(Strings.get("", ""))) {
                    JSONArray adsArray = interstitialObj.optJSONArray(Strings.get("", ""));
                    if (adsArray != null) {
                        if (interstitialObj.length() > 0) {
                            for (int i = 0; i < adsArray.length(); i++) {
                                JSONObject adObject = adsArray.optJSONObject(i);

                                final String adTag = adObject.optString(Strings.get("", ""));
                                if (Strings.get("", "").equals(adTag)) {
                                    final int showLimit = adObject.optInt(Strings.get("", ""));
                                    interstitialLoader = new InterstitialAdProvider(interstitialListener);
                                    interstitialLoader.setShowLimit(showLimit);
                                }
                            }
                        }
                    }
                }
                if (isReportEnabled() && null != interstitialLoader) {
                    interstitialLoader.resetShownCount();
                }
                appliedConfigs.put(Strings.get("", ""), true);
            } catch (Exception e) {
                // Ignore.
            }
        }
    }

    /**
     * Not guarded by appliedConfigs, so every call reapplies. enabled ends true when the field is
     * 0 or absent, since optInt returns 0 for a missing key; a value of 1 turns native readiness
     * off. Unparsable input throws inside the try and leaves enabled unchanged.
     */
    public void applyEnabledConfig(String enabledCfg) {
        try {
            JSONObject obj = new JSONObject(enabledCfg);
            enabled = obj.optInt(Strings.get("", "")) == 0;
        } catch (Exception e) {
            // Ignore.
        }
    }

    /**
     * True for 2000 ms after the last setSuspended call, whatever its value; after that the
     * suspended flag decides. At startup lastPauseTime is 0, so the difference is large and only
     * suspended counts.
     */
    public boolean isWithinCooldown() {
        if (System.currentTimeMillis() - lastPauseTime < 2000L) {
            return true;
        }
        return suspended;
    }

    /**
     * Logs load, display, hide, click and revenue without touching suspended or adShowing, so
     * banner events never hold back showNative. Display, hide and click go to trackClosed,
     * trackShown and trackRewarded with a JSON string of the ad unit id alone, without price.
     */
    private final AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoadRequested(AdInfo adInfo) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdImpression(AdInfo ri) {

        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // no-op
        }

        @Override
        public void onAdDisplayed(AdInfo adInfo) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
            AppController.getInstance().getConfig().trackClosed(AppUtils.buildJsonString(adInfo.getAdUnitId()));
        }

        @Override
        public void onAdHidden(AdInfo adInfo) {
            AppController.getInstance().getConfig().trackShown(AppUtils.buildJsonString(adInfo.getAdUnitId()));
        }

        @Override
        public void onAdLoaded(AdInfo adInfo) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onUserRewarded(AdInfo adInfo) {

        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
            AppController.getInstance().getConfig().trackRewarded(AppUtils.buildJsonString(adInfo.getAdUnitId()));
        }

        @Override
        public void onAdRevenuePaid(AdInfo ri) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
        }
    };

    /**
     * Display sets suspended and hide clears it. As a result, showNative is blocked while a native
     * ad is on screen and for 2000 ms after it closes.
     */
    private final AdListener nativeListener = new AdListener() {
        @Override
        public void onAdLoadRequested(AdInfo adInfo) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdImpression(AdInfo ri) {

        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // no-op
        }

        @Override
        public void onAdDisplayed(AdInfo ri) {
            setSuspended(true);
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
            AppController.getInstance().getConfig().trackPricedClosed(AppUtils.buildJson(ri.getAdUnitId(), ri.getPrice()));
        }

        @Override
        public void onAdHidden(AdInfo ri) {
            setSuspended(false);
            setAdShowing(false);
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
            AppController.getInstance().getConfig().trackPricedShown(AppUtils.buildJson(ri.getAdUnitId(), ri.getPrice()));
        }

        @Override
        public void onAdLoaded(AdInfo ri) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
        }

        @Override
        public void onUserRewarded(AdInfo adInfo) {

        }

        @Override
        public void onAdClicked(AdInfo ri) {
            // Sets adShowing. If onAdHidden does not follow, the next showNative call only clears
            // this flag instead of showing.
            setAdShowing(true);
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
            AppController.getInstance().getConfig().trackPricedRewarded(AppUtils.buildJson(ri.getAdUnitId(), ri.getPrice()));
        }

        @Override
        public void onAdRevenuePaid(AdInfo ri) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
        }
    };

    /**
     * Reads interstitialLoader.isEnabled() at callback time to choose rewarded-style or
     * banner/interstitial-style config calls. showRewarded sets it to true before showing, and
     * showInterstitial sets it to false.
     */
    private final AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdLoadRequested(AdInfo adInfo) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdImpression(AdInfo ri) {

        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // no-op
        }

        @Override
        public void onAdDisplayed(AdInfo adInfo) {
            setSuspended(true);

            if (interstitialLoader.isEnabled()) {
                EventTracker.getInstance().logWithOptionals(Strings.get("", ""), Strings.get("", ""), Strings.get("", ""), adInfo.getAdUnitId());
                AppController.getInstance().getConfig().trackRewardedClosed(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            } else {
                AppController.getInstance().getConfig().trackBannerClosed(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            }
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdHidden(AdInfo adInfo) {
            // adShowing is cleared, then setSuspended(false) restarts the cooldown clock. The next
            // native show is held for 2000 ms after the ad closes.
            setAdShowing(false);
            setSuspended(false);

            if (interstitialLoader.isEnabled()) {
                EventTracker.getInstance().logWithOptionals(Strings.get("", ""), Strings.get("", ""), Strings.get("", ""), adInfo.getAdUnitId());

                AppController.getInstance().getConfig().trackRewardedShown(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
                // On the fallback path, one ad records both a rewarded-shown and an
                // interstitial-shown event.
                AppController.getInstance().getConfig().trackInterstitialShown(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            } else {
                AppController.getInstance().getConfig().trackBannerShown(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            }
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdLoaded(AdInfo ri) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
        }

        @Override
        public void onUserRewarded(AdInfo ri) {

        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            setAdShowing(true);

            if (interstitialLoader.isEnabled()) {
                AppController.getInstance().getConfig().trackRewardedReady(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            } else {
                AppController.getInstance().getConfig().trackInterstitialReady(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            }
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdRevenuePaid(AdInfo ri) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
        }
    };

    /**
     * Attached to rewardedLoader, the BannerAdProvider. Like the native and interstitial
     * listeners, it suspends on display and clears both flags on hide.
     */
    private final AdListener rewardedListener = new AdListener() {
        @Override
        public void onAdLoadRequested(AdInfo adInfo) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdImpression(AdInfo ri) {

        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // no-op
        }

        @Override
        public void onAdDisplayed(AdInfo adInfo) {
            setSuspended(true);

            AppController.getInstance().getConfig().trackRewardedClosed(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));

            // Each display records a launch through a new EngagementTracker instance.
            new EngagementTracker().recordLaunch();

            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
            EventTracker.getInstance().logWithOptionals(Strings.get("", ""), Strings.get("", ""), Strings.get("", ""), adInfo.getAdUnitId());
        }

        @Override
        public void onAdHidden(AdInfo adInfo) {
            setAdShowing(false);
            setSuspended(false);

            AppController.getInstance().getConfig().trackInterstitialShown(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdLoaded(AdInfo ri) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
        }

        @Override
        public void onUserRewarded(AdInfo adInfo) {
            // Reward tracking happens here rather than on hide, so it fires only when the provider
            // reports the reward.
            AppController.getInstance().getConfig().trackRewardedShown(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));

            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
            EventTracker.getInstance().logWithOptionals(Strings.get("", ""), Strings.get("", ""), Strings.get("", ""), adInfo.getAdUnitId());
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            setAdShowing(true);

            AppController.getInstance().getConfig().trackRewardedReady(AppUtils.buildJson(adInfo.getAdUnitId(), adInfo.getPrice()));
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), adInfo);
        }

        @Override
        public void onAdRevenuePaid(AdInfo ri) {
            EventTracker.getInstance().logAdRevenue(Strings.get("", ""), Strings.get("", ""), ri);
        }
    };
}
