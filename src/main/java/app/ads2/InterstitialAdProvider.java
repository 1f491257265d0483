package app.ads2;

import android.app.Activity;

import app.ads.AdInfo;
import app.ads.AdListener;
import app.ads.AdManager;
import app.crypto.SecurePrefs;
import analytics2.EventTracker;
import text.Strings;

public class InterstitialAdProvider extends AdProvider {

    private AdInfo currentAd;
    private boolean enabled = false;
    public InterstitialAdProvider(AdListener listener) {
        super(listener);

        // Listener ayarlama
        AdManager.getInstance().setRewardedListener(listener5);

    }

    @Override
    String getAdUnitId() {
        return Strings.get("", "");
    }

    @Override
    public void show(Activity activity, String placement) {
        if( currentAd != null ){
            EventTracker.getInstance().logAdRevenue( Strings.get("", ""), Strings.get("", ""), currentAd );
        }
        AdManager.getInstance().showRewarded( activity, placement );
    }

    @Override
    public boolean isReady() {
        return !isLimitReached() && AdManager.getInstance().isRewardedAvailable();
    }

    @Override
    public String getAdType() {
        return Strings.get("", "");
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void resetShownCount() {
        shownCount = 0;
        SecurePrefs.putInt(getAdUnitId(), shownCount);
    }

    public boolean isEnabled() {
        return enabled;
    }

    private final AdListener listener5 = new AdListener() {
        @Override
        public void onAdReady(AdInfo adInfo) {
            if (listener != null) listener.onAdReady(adInfo);
        }

        @Override
        public void onAdFailed(int errorCode, String errorMessage) {
            currentAd = null;
        }

        @Override
        public void onAdShown(AdInfo adInfo) {
            if (listener != null) listener.onAdShown(adInfo);
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            if (listener != null) listener.onAdClicked(adInfo);
            currentAd = adInfo;
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            if (listener != null) listener.onAdClosed(adInfo);
            currentAd = null;
            recordShow();
        }

        @Override
        public void onAdExpired(AdInfo adInfo) {
        }

        @Override
        public void onAdCompleted(AdInfo adInfo) {
            if (listener != null) listener.onAdCompleted(adInfo);
        }

        @Override
        public void onAdRewarded(AdInfo adInfo) {
            if (listener != null) listener.onAdRewarded(adInfo);
        }

        @Override
        public void onAdImpression(AdInfo adInfo) {
            if (listener != null) listener.onAdImpression(adInfo);
        }
    };


}
