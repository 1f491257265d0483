/*
 * Takes readiness from AdManager's native availability and displays through AdManager's banner
 * positioning and hiding calls; show itself does nothing. It registers its listener as AdManager's
 * interstitial listener, which keeps the last loaded AdInfo until display and relays load, hide,
 * display, click and impression events. Failure, reward and revenue callbacks are ignored, and
 * recordShow is never called, so the count keeps its stored value.
 */
package app.ads2;

import android.app.Activity;

import app.ads.AdInfo;
import app.ads.AdListener;
import app.ads.AdManager;
import analytics2.EventTracker;
import text.Strings;

public class RewardedAdProvider extends AdProvider{
    private AdInfo currentAd;
    public RewardedAdProvider(AdListener listener){
        super(listener);
        // Listener ayarlama
        AdManager.getInstance().setInterstitialListener(unitListener);
    }

    @Override
    String getAdUnitId() {
        return null;
    }

    @Override
    public void show(Activity activity, String placement) {
    }

    @Override
    public boolean isReady() {
        return AdManager.getInstance().isNativeAvailable();
    }

    @Override
    public String getAdType() { return null;}

    public void hideBanner(int size) {
        AdManager.getInstance().hideBanner(size);
    }

    public void showWithPosition(Activity activity, int size, int position, int offset) {
        // Logs revenue for an ad loaded but not yet displayed, then positions the banner with the
        // given size, position and offset.
        if( currentAd != null ){
            EventTracker.getInstance().logAdRevenue( Strings.get("", ""), Strings.get("", ""), currentAd );
        }
        AdManager.getInstance().setBannerPosition(activity, size, position, offset);
    }

    private final AdListener unitListener = new AdListener() {
        @Override
        public void onAdLoadRequested(AdInfo adInfo) {
            if (listener != null) listener.onAdLoadRequested(adInfo);
        }

        @Override
        public void onAdFailed(int errorCode, String errorMessage) {
        }

        @Override
        public void onAdHidden(AdInfo adInfo) {
            if (listener != null) listener.onAdHidden(adInfo);
        }

        @Override
        public void onAdLoaded(AdInfo adInfo) {
            // The held ad is updated before the caller is notified, so a listener calling
            // showWithPosition inside onAdLoaded sees it.
            currentAd = adInfo;
            if (listener != null) listener.onAdLoaded(adInfo);
        }

        @Override
        public void onAdDisplayed(AdInfo adInfo) {
            currentAd = null;
            if (listener != null) listener.onAdDisplayed(adInfo);
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            if (listener != null) listener.onAdClicked(adInfo);
        }

        @Override
        public void onAdImpression(AdInfo adInfo) {
            if (listener != null) listener.onAdImpression(adInfo);
        }

        @Override
        public void onUserRewarded(AdInfo adInfo) {
        }

        @Override
        public void onAdRevenuePaid(AdInfo adInfo) {
        }
    };
}
