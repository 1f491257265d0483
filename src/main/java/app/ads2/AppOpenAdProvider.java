/*
 * Forwards show and readiness calls to AdManager's interstitial API and registers its own listener
 * as AdManager's native listener. The listener relays each callback to the caller's listener when
 * one is set, keeps the last loaded AdInfo, and on display clears it and records a show. If an ad
 * is still held when show is called, its revenue is logged first. isReady here does not check the
 * show limit.
 */
package app.ads2;

import android.app.Activity;

import app.ads.AdInfo;
import app.ads.AdListener;
import app.ads.AdManager;
import app.crypto.SecurePrefs;
import analytics2.EventTracker;
import text.Strings;

public class AppOpenAdProvider extends AdProvider {
    private AdInfo currentAd;
    public AppOpenAdProvider(AdListener listener) {
        // After super returns, field initializers such as unitListener run before the rest of this
        // body, so the listener registered below is non-null.
        super(listener);
        // Listener ayarlama
        AdManager.getInstance().setNativeListener(unitListener);

    }

    @Override
    String getAdUnitId() {
        return Strings.get("", "");
    }

    @Override
    public void show(Activity activity, String placement) {
        // currentAd is set on load and cleared on display, so non-null means a loaded ad has not
        // yet been displayed.
        if( currentAd != null ){
            EventTracker.getInstance().logAdRevenue( Strings.get("", ""), Strings.get("", ""), currentAd );
        }
        AdManager.getInstance().showInterstitial( activity, placement );
    }

    @Override
    public boolean isReady() {
        return AdManager.getInstance().isInterstitialAvailable();
    }

    @Override
    public String getAdType() {
        return Strings.get("", "");
    }

    /**
     * Zeroes the count and writes it back, so the next constructor load also starts at 0.
     */
    public void resetShownCount() {
        shownCount = 0;
        SecurePrefs.putInt(getAdUnitId(), shownCount);
    }

    private final AdListener unitListener = new AdListener() {
        @Override
        public void onAdLoadRequested(AdInfo adInfo) {
            if (listener != null) listener.onAdLoadRequested(adInfo);
        }

        @Override
        public void onAdFailed(int errorCode, String errorMessage) {
            if (listener != null) listener.onAdFailed(errorCode, errorMessage);
        }

        @Override
        public void onAdHidden(AdInfo adInfo) {
            if (listener != null) listener.onAdHidden(adInfo);
        }

        @Override
        public void onAdLoaded(AdInfo adInfo) {
            if (listener != null) listener.onAdLoaded(adInfo);
            currentAd = adInfo;
        }

        @Override
        public void onAdDisplayed(AdInfo adInfo) {
            if (listener != null) listener.onAdDisplayed(adInfo);
            currentAd = null;
            // recordShow increments and persists the count that isLimitReached compares against.
            recordShow();
        }

        @Override
        public void onUserRewarded(AdInfo adInfo) {
            if (listener != null) listener.onUserRewarded(adInfo);
        }

        @Override
        public void onAdRevenuePaid(AdInfo adInfo) {
            if (listener != null) listener.onAdRevenuePaid(adInfo);
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            if (listener != null) listener.onAdClicked(adInfo);
        }

        @Override
        public void onAdImpression(AdInfo adInfo) {
            if (listener != null) listener.onAdImpression(adInfo);
        }
    };


}
