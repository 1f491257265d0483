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
        AdManager.getInstance().setInterstitialListener(listener3);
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

    public void setRewardLimit(int rewardLimit) {
        AdManager.getInstance().setAdLimit(rewardLimit);
    }

    public void showWithPosition(Activity activity, int x, int y, int placement) {
        if( currentAd != null ){
            EventTracker.getInstance().logAdRevenue( Strings.get("", ""), Strings.get("", ""), currentAd );
        }
        AdManager.getInstance().setBannerPosition(activity, x, y, placement);
    }

    private final AdListener listener3 = new AdListener() {
        @Override
        public void onAdReady(AdInfo adInfo) {
            if (listener != null) listener.onAdReady(adInfo);
        }

        @Override
        public void onAdFailed(int errorCode, String errorMessage) {
        }

        @Override
        public void onAdShown(AdInfo adInfo) {
            if (listener != null) listener.onAdShown(adInfo);
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            currentAd = adInfo;
            if (listener != null) listener.onAdClicked(adInfo);
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            currentAd = null;
            if (listener != null) listener.onAdClosed(adInfo);
        }

        @Override
        public void onAdRewarded(AdInfo adInfo) {
            if (listener != null) listener.onAdRewarded(adInfo);
        }

        @Override
        public void onAdImpression(AdInfo adInfo) {
            if (listener != null) listener.onAdImpression(adInfo);
        }

        @Override
        public void onAdExpired(AdInfo adInfo) {
        }

        @Override
        public void onAdCompleted(AdInfo adInfo) {
        }
    };
}
