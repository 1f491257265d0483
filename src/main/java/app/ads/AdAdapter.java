package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.crypto.AppContext;
import app.crypto.DebugLog;
import pending.PendingAd;
import text.Strings;
import ui.AdUnit;

import java.util.HashMap;
import java.util.Map;

public abstract class AdAdapter {
    protected final Map<String, AdUnit> adUnits = new HashMap<>();
    protected int retryCount;
    private AdListener bannerListener;
    private AdListener rewardedListener;
    private AdListener interstitialListener;
    private AdListener nativeListener;
    // Ads that became ready before a listener was set
    private PendingAd pendingBanner = null, pendingRewarded = null, pendingInterstitial = null, pendingNative = null;

    protected final AdListener rewardedProxy = new AdListener() {
        @Override
        public void onAdShown(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdShown(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdClicked(ad);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdReady(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdReady(ad);
            } else {
                pendingRewarded = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdClosed(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdClosed(ad);
            }
        }

        @Override
        public void onAdRewarded(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(ad);
            }
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdFailed(errorCode, message);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", "") + errorCode + "  " + message);
        }

        @Override
        public void onAdImpression(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdImpression(ad);
            }
        }

        @Override
        public void onAdExpired(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdExpired(ad);
            }
        }

        @Override
        public void onAdCompleted(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdCompleted(ad);
            }
        }
    };
    protected final AdListener bannerProxy = new AdListener() {
        @Override
        public void onAdShown(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdShown(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdClicked(ad);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdReady(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdReady(ad);
            } else {
                pendingBanner = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdClosed(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdClosed(ad);
            }
        }

        @Override
        public void onAdRewarded(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdRewarded(ad);
            }
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdFailed(errorCode, message);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", "") + errorCode + "  " + message);
        }

        @Override
        public void onAdImpression(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdImpression(ad);
            }
        }

        @Override
        public void onAdExpired(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdExpired(ad);
            }
        }

        @Override
        public void onAdCompleted(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdCompleted(ad);
            }
        }
    };
    protected final AdListener interstitialProxy = new AdListener() {
        @Override
        public void onAdShown(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdShown(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdClicked(ad);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdReady(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdReady(ad);
            } else {
                pendingInterstitial = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdClosed(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdClosed(ad);
            }
        }

        @Override
        public void onAdRewarded(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdRewarded(ad);
            }
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(errorCode, message);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", "") + errorCode + Strings.decrypt("", "") + message);
        }

        @Override
        public void onAdImpression(AdInfo info) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdImpression(info);
            }
        }

        @Override
        public void onAdExpired(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdExpired(ad);
            }
        }

        @Override
        public void onAdCompleted(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdCompleted(ad);
            }
        }
    };
    protected final AdListener nativeProxy = new AdListener() {
        @Override
        public void onAdShown(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdShown(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdClicked(ad);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdReady(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdReady(ad);
            } else {
                pendingNative = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdClosed(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdClosed(ad);
            }
        }

        @Override
        public void onAdRewarded(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdRewarded(ad);
            }
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdFailed(errorCode, message);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", "") + errorCode + "  " + message);
        }

        @Override
        public void onAdImpression(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdImpression(ad);
            }
        }

        @Override
        public void onAdExpired(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdExpired(ad);
            }
        }

        @Override
        public void onAdCompleted(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdCompleted(ad);
            }
        }
    };
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshAds();
        }
    };

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public abstract void setBannerPosition(Activity activity, int position, int x, int y);

    public void setBannerListener(AdListener listener) {
        bannerListener = listener;
        if (pendingBanner != null && pendingBanner.isPending()) {
            bannerListener.onAdReady(pendingBanner.getAd());
            pendingBanner.setPending(false);
            pendingBanner = null;
        }
    }

    public void setInterstitialListener(AdListener listener) {
        interstitialListener = listener;
        if (pendingInterstitial != null && pendingInterstitial.isPending()) {
            interstitialListener.onAdReady(pendingInterstitial.getAd());
            pendingInterstitial.setPending(false);
            pendingInterstitial = null;
        }
    }

    public void setRewardedListener(AdListener listener) {
        rewardedListener = listener;
        if (pendingRewarded != null && pendingRewarded.isPending()) {
            rewardedListener.onAdReady(pendingRewarded.getAd());
            pendingRewarded.setPending(false);
            pendingRewarded = null;
        }
    }

    public void setNativeListener(AdListener listener) {
        nativeListener = listener;
        if (pendingNative != null && pendingNative.isPending()) {
            nativeListener.onAdReady(pendingNative.getAd());
            pendingNative.setPending(false);
            pendingNative = null;
        }
    }

    public abstract void pauseAds();

    public abstract void refreshAds();

    public void destroyAdUnits(Activity activity) {
        for (String key : adUnits.keySet()) {
            final AdUnit adUnit = adUnits.get(key);
            if (adUnit != null) {
                adUnit.destroy(activity);
            }
        }
    }

    public void onActivityResumed() {
    }

    public abstract void logEvent(Bundle bundle, Map<String, String> map);

    public abstract void showBanner(Activity activity, String placement);

    public abstract void showInterstitial(Activity activity, String placement);

    public abstract void showRewarded(Activity activity, String placement);

    public abstract boolean isBannerAvailable();

    public abstract boolean isInterstitialAvailable();

    public abstract boolean isRewardedAvailable();

    public abstract boolean isNativeAvailable();

    public abstract String getLogTag();

    public abstract void setAdLimit(int limit);
}
