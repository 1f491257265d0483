/*
 * Base class for ad-network adapters that keeps one listener per ad format (banner, interstitial,
 * rewarded, native) and exposes four proxy listeners for subclasses to hand to the ad SDK. Each
 * proxy forwards every callback to the listener currently set for its format, and also writes a
 * debug line under the subclass's getLogTag on load and on failure. A load request that arrives
 * before any listener is set is parked as a PendingAd, and the matching setter replays it once to
 * the new listener. Subclasses supply showing, availability checks, pausing, refreshing, banner
 * placement, hiding and event logging; refreshTask wraps refreshAds as a Runnable.
 */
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
    /**
     * Ad units keyed by string, filled by subclasses; this class only reads it in destroyAdUnits.
     */
    protected final Map<String, AdUnit> adUnits = new HashMap<>();
    protected int retryCount;
    /**
     * Current listener for each format; each stays null until its setter runs, and the proxies
     * read these fields on every callback, so a later set takes effect from the next event onward.
     */
    private AdListener bannerListener;
    private AdListener rewardedListener;
    private AdListener interstitialListener;
    private AdListener nativeListener;
    // Ad load requests made before a listener was set
    private PendingAd pendingBanner = null, pendingRewarded = null, pendingInterstitial = null, pendingNative = null;

    /**
     * Rewarded-format proxy; because it reads rewardedListener at call time rather than capturing
     * it, it can be given to the SDK before any listener exists.
     */
    protected final AdListener rewardedProxy = new AdListener() {
        @Override
        public void onAdHidden(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdLoaded(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdLoaded(ad);
            }
            // The log line is written after the listener runs and whether or not a listener is
            // set.
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdLoadRequested(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdLoadRequested(ad);
            } else {
                // With no listener yet, the request is kept flagged as pending so
                // setRewardedListener can deliver it later; only load requests are parked, while
                // other events without a listener are dropped.
                pendingRewarded = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdFailed(errorCode, message);
            }
            // The error code and message are appended to the decrypted prefix, separated by two
            // spaces.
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
        public void onUserRewarded(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onUserRewarded(ad);
            }
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {
            // Invoke listener
            if (rewardedListener != null) {
                rewardedListener.onAdRevenuePaid(ad);
            }
        }
    };
    /**
     * Banner-format proxy with the same forwarding and parking rules as the rewarded one, using
     * bannerListener and pendingBanner.
     */
    protected final AdListener bannerProxy = new AdListener() {
        @Override
        public void onAdHidden(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdLoaded(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdLoaded(ad);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdLoadRequested(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdLoadRequested(ad);
            } else {
                // Parked for setBannerListener to replay.
                pendingBanner = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdClicked(ad);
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
        public void onUserRewarded(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onUserRewarded(ad);
            }
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {
            // Invoke listener
            if (bannerListener != null) {
                bannerListener.onAdRevenuePaid(ad);
            }
        }
    };
    /**
     * Interstitial-format proxy; it follows the same rules but its failure log puts a second
     * decrypted string between the code and the message instead of two spaces.
     */
    protected final AdListener interstitialProxy = new AdListener() {
        @Override
        public void onAdHidden(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdLoaded(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdLoaded(ad);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdLoadRequested(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdLoadRequested(ad);
            } else {
                // Parked for setInterstitialListener to replay.
                pendingInterstitial = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdClicked(ad);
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
        public void onUserRewarded(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onUserRewarded(ad);
            }
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {
            // Invoke listener
            if (interstitialListener != null) {
                interstitialListener.onAdRevenuePaid(ad);
            }
        }
    };
    /**
     * Native-format proxy using nativeListener and pendingNative, with the same forwarding,
     * logging and parking rules.
     */
    protected final AdListener nativeProxy = new AdListener() {
        @Override
        public void onAdHidden(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdLoaded(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdLoaded(ad);
            }
            DebugLog.debug(getLogTag(), Strings.decrypt("", ""));
        }

        @Override
        public void onAdLoadRequested(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdLoadRequested(ad);
            } else {
                // Parked for setNativeListener to replay.
                pendingNative = new PendingAd(true, ad);
            }
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdClicked(ad);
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
        public void onUserRewarded(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onUserRewarded(ad);
            }
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {
            // Invoke listener
            if (nativeListener != null) {
                nativeListener.onAdRevenuePaid(ad);
            }
        }
    };
    /**
     * A single fixed Runnable that calls the subclass's refreshAds, so callers can schedule the
     * same instance repeatedly.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshAds();
        }
    };

    /**
     * Taken from the AppContext singleton rather than from an Activity, so it is available before
     * any Activity is passed in.
     */
    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public abstract void setBannerPosition(Activity activity, int size, int position, int offset);

    /**
     * The field is assigned first so a parked load request is replayed to this new listener; the
     * listener must be non-null whenever a request is pending, because the replay calls it
     * directly.
     */
    public void setBannerListener(AdListener listener) {
        bannerListener = listener;
        if (pendingBanner != null && pendingBanner.isPending()) {
            bannerListener.onAdLoadRequested(pendingBanner.getAd());
            // Clearing both the flag and the field ensures the request is delivered only once,
            // even if the listener is set again.
            pendingBanner.setPending(false);
            pendingBanner = null;
        }
    }

    /**
     * Same replay rule as setBannerListener, for the interstitial slot.
     */
    public void setInterstitialListener(AdListener listener) {
        interstitialListener = listener;
        if (pendingInterstitial != null && pendingInterstitial.isPending()) {
            interstitialListener.onAdLoadRequested(pendingInterstitial.getAd());
            pendingInterstitial.setPending(false);
            pendingInterstitial = null;
        }
    }

    /**
     * Same replay rule as setBannerListener, for the rewarded slot.
     */
    public void setRewardedListener(AdListener listener) {
        rewardedListener = listener;
        if (pendingRewarded != null && pendingRewarded.isPending()) {
            rewardedListener.onAdLoadRequested(pendingRewarded.getAd());
            pendingRewarded.setPending(false);
            pendingRewarded = null;
        }
    }

    /**
     * Same replay rule as setBannerListener, for the native slot.
     */
    public void setNativeListener(AdListener listener) {
        nativeListener = listener;
        if (pendingNative != null && pendingNative.isPending()) {
            nativeListener.onAdLoadRequested(pendingNative.getAd());
            pendingNative.setPending(false);
            pendingNative = null;
        }
    }

    public abstract void pauseAds();

    public abstract void refreshAds();

    /**
     * Calls destroy on every stored unit and skips null values; entries are not removed, so
     * adUnits still holds them afterwards.
     */
    public void destroyAdUnits(Activity activity) {
        for (String key : adUnits.keySet()) {
            final AdUnit adUnit = adUnits.get(key);
            if (adUnit != null) {
                adUnit.destroy(activity);
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to react when an Activity resumes.
     */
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

    /**
     * Used as the tag for every debug line the proxies write.
     */
    public abstract String getLogTag();

    public abstract void hideBanner(int size);
}
