/*
 * Drives an AppLovin MAX rewarded ad, with an optional Amazon APS bid before loading. createAd
 * builds the ad and wires its callbacks. loadAd asks Amazon for a video bid while needsBid is set
 * and the ids and session check allow it, and otherwise loads straight away; each load is followed
 * by notifyAdRequested. The callbacks forward events, the reward included, to the optional
 * AdListener, reset retryAttempts on success, reload after a hidden or undisplayed ad and hand
 * load failures to scheduleRetry.
 */
package rewarded;

import android.app.Activity;

import app.ads.AdListener;
import app.config.SessionChecks;
import app.crypto.AppContext;
import text.Strings;
import mediation.applovin.BaseAdAdapter;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class RewardedAdapter extends BaseAdAdapter {

    private MaxRewardedAd rewardedAd;

    private final MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            if (listener != null) {
                // Only the ad details are passed on; the MaxReward argument is not.
                listener.onUserRewarded(buildAdInfoDetailed(ad, false));
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (listener != null) {
                listener.onAdClicked(buildAdInfoDetailed(ad, false));
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (listener != null) {
                listener.onAdDisplayed(buildAdInfoDetailed(ad, false));
            }
            retryAttempts = 0;
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (listener != null) {
                listener.onAdHidden(buildAdInfoDetailed(ad, false));
            }
            retryAttempts = 0;
            // Loads the next ad as soon as one is closed; once needsBid has been cleared, such
            // reloads skip the Amazon bid.
            loadAd();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (listener != null) {
                listener.onAdLoaded(buildAdInfoDetailed(ad, false));
            }
            retryAttempts = 0;
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            retryAttempts = 0;
            loadAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (listener != null) {
                listener.onAdFailed(error.getCode(), error.getMessage());
            }
            scheduleRetry();
        }
    };

    public RewardedAdapter(String adUnitId, String primaryId, String slotUuid, AdListener listener) {
        super(adUnitId, primaryId, slotUuid, listener);

        this.adType = Strings.decode("", "");
    }

    @Override
    public void loadAd() {
        // Nothing to load until createAd has run.
        if (rewardedAd == null) {
            return;
        }
        if (needsBid && hasRequiredIds() && SessionChecks.isExpectedType()) {
            // Cleared before the request goes out, so later loads, including any made while the
            // bid is in flight, go straight to MAX.
            needsBid = false;
            DTBAdRequest adLoader = new DTBAdRequest(AppContext.getInstance().getContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
            adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, slotUuid));
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // Failure and success both end in a MAX load; only the object attached as a
                    // local extra parameter, under a key from Strings.decode, differs: the AdError
                    // here, the DTBAdResponse below.
                    rewardedAd.setLocalExtraParameter(Strings.decode("", ""), adError);
                    rewardedAd.loadAd();
                    // In the bid path onAdLoadRequested fires from the Amazon callback, after
                    // loadAd has already returned.
                    notifyAdRequested();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    rewardedAd.setLocalExtraParameter(Strings.decode("", ""), dtbAdResponse);
                    rewardedAd.loadAd();
                    notifyAdRequested();
                }
            });
        } else {
            rewardedAd.loadAd();
            notifyAdRequested();
        }
    }

    private void notifyAdRequested() {
        if (listener != null) {
            listener.onAdLoadRequested(buildAdInfoDetailed(null, true));
        }
    }

    @Override
    protected void showAd(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.showAd(activity);
        }
    }

    @Override
    protected void createAd() {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(adListener);
        // Revenue callbacks get the plain buildAdInfo form, not the detailed one the other events
        // use.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (listener != null) {
                    listener.onAdRevenuePaid(buildAdInfo(ad));
                }
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // Checking readiness starts a load when no ad is ready, so callers that poll this also
        // refill the ad.
        boolean adReady = rewardedAd != null && rewardedAd.isReady();
        if (!adReady) {
            loadAd();
        }
        return adReady;
    }
}
