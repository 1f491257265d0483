/*
 * Process-wide entry point for ads: a lazily created singleton that holds one AdAdapter and
 * forwards each call to it. The constructor installs an AppLovinMediationAdapter only when
 * SessionChecks.isPrimaryNameMatch is true; otherwise adapter stays null until setAdapter is
 * called. While it is null, every forwarding method does nothing and every availability check
 * returns false.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import app.config.SessionChecks;
import mediation.applovin.AppLovinMediationAdapter;

import java.util.Map;

public class AdManager {
    private static AdManager instance;
    private AdAdapter adapter;

    /**
     * When the primary check fails and the secondary check also fails, matchesDefaultName is
     * called and its result is discarded, so no adapter is installed on either failing path.
     */
    private AdManager() {
        if (SessionChecks.isPrimaryNameMatch()) {
            setAdapter(new AppLovinMediationAdapter());
        } else if (!SessionChecks.isSecondaryNameMatch()) {
            SessionChecks.matchesDefaultName();
        }
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the inner
     * check keeps two racing callers from each building a manager.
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
     * Replacing the adapter does not carry over listeners or pending requests, because those live
     * in the old adapter's own fields.
     */
    public void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
    }

    public void showBanner(Activity activity, String placement) {
        if (adapter != null) adapter.showBanner(activity, placement);
    }

    public void showInterstitial(Activity activity, String placement) {
        if (adapter != null) adapter.showInterstitial(activity, placement);
    }

    public void showRewarded(Activity activity, String placement) {
        if (adapter != null) adapter.showRewarded(activity, placement);
    }

    public void setBannerPosition(Activity activity, int size, int position, int offset) {
        if (adapter != null) adapter.setBannerPosition(activity, size, position, offset);
    }

    public void destroyAdUnits(Activity activity) {
        if (adapter != null) adapter.destroyAdUnits(activity);
    }

    public void logEvent(Bundle args, Map<String, String> options) {
        if (adapter != null) adapter.logEvent(args, options);
    }

    public void pauseAds() {
        if (adapter != null) adapter.pauseAds();
    }

    public void onActivityResumed() {
        if (adapter != null) adapter.onActivityResumed();
    }

    public void hideBanner(int size) {
        if (adapter != null) adapter.hideBanner(size);
    }

    public void setBannerListener(AdListener listener) {
        if (adapter != null) adapter.setBannerListener(listener);
    }

    public void setInterstitialListener(AdListener listener) {
        if (adapter != null) adapter.setInterstitialListener(listener);
    }

    public void setRewardedListener(AdListener listener) {
        if (adapter != null) adapter.setRewardedListener(listener);
    }

    public void setNativeListener(AdListener listener) {
        if (adapter != null) adapter.setNativeListener(listener);
    }

    /**
     * Short-circuits to false when no adapter is installed, so the adapter is never asked.
     */
    public boolean isBannerAvailable() {
        return adapter != null && adapter.isBannerAvailable();
    }

    public boolean isInterstitialAvailable() {
        return adapter != null && adapter.isInterstitialAvailable();
    }

    public boolean isRewardedAvailable() {
        return adapter != null && adapter.isRewardedAvailable();
    }

    public boolean isNativeAvailable() {
        return adapter != null && adapter.isNativeAvailable();
    }
}
