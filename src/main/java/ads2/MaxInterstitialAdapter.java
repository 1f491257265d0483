/*
 * Wraps an AppLovin MAX interstitial for the shared base adapter, forwarding MAX display, click,
 * load and revenue callbacks to an AdListener and reloading after each hide or display failure.
 * createAd must run first, because loadAd, showAd and isAdReady do nothing useful while
 * interstitialAd is null. When needsBid is set, the ids are present and SessionChecks passes,
 * loadAd first asks Amazon APS for a bid and attaches the response or error as a local extra
 * parameter before the MAX load. Otherwise it loads MAX directly. Load failures go to the base
 * class's scheduleRetry, and successful events reset retryAttempts.
 */
package ads2;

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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxInterstitialAdapter extends BaseAdAdapter {

    /**
     * Stays null until createAd runs, and every method here checks it before use.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Each callback checks listener because the base adapter may hold none.
     */
    private final MaxAdListener adListener = new MaxAdListener() {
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
            // Resets the counter so that a later load failure starts its retry count from zero.
            retryAttempts = 0;
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (listener != null) {
                listener.onAdHidden(buildAdInfoDetailed(ad, false));
            }
            retryAttempts = 0;
            // Loads the next ad as soon as this one closes, so one is ready for the next show.
            loadAd();// reload here next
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
            // The listener hears nothing about a display failure; the adapter only resets the
            // counter and loads a fresh ad.
            retryAttempts = 0;
            loadAd();// reload here next
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (listener != null) {
                listener.onAdFailed(error.getCode(), error.getMessage());
            }
            // retryAttempts is not reset here, so the count carries across consecutive load
            // failures for scheduleRetry to use.
            scheduleRetry();
        }
    };

    public MaxInterstitialAdapter(String adUnitId, String primaryId, String slotUuid, AdListener listener) {
        super(adUnitId, primaryId, slotUuid, listener);

        this.adType = Strings.decode("", "");
    }

    @Override
    public void loadAd() {

        if (interstitialAd != null) {

            // needsBid is cleared before the bid returns, so any loadAd call made while it is
            // pending takes the else branch and loads MAX without a bid.
            if(needsBid && hasRequiredIds() && SessionChecks.isExpectedType()){

                needsBid = false;

                // The request is built from the application context in AppContext, not from the
                // adapter's activity.
                DTBAdRequest adLoader = new DTBAdRequest(AppContext.getInstance().getContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));

                adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotUuid));

                adLoader.loadAd(new DTBAdCallback() {

                    @Override
                    public void onFailure(AdError adError) {

                        // A failed bid still loads the MAX ad, with the AdError stored under the
                        // same key the success path uses for the response.
                        if(interstitialAd!=null){
                            interstitialAd.setLocalExtraParameter(Strings.decode("", ""), adError);
                            interstitialAd.loadAd();
                            notifyAdRequested();
                        }

                    }

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {

                        if(interstitialAd!=null){
                            interstitialAd.setLocalExtraParameter(Strings.decode("", ""),dtbAdResponse);
                            interstitialAd.loadAd();
                            notifyAdRequested();
                        }

                    }
                });

            }
            else {
                interstitialAd.loadAd();
                notifyAdRequested();
            }

        }
    }

    /**
     * Reports the request with no MaxAd and the flag set to true, because no ad exists yet.
     */
    private void notifyAdRequested() {

        if (listener != null) {
            listener.onAdLoadRequested(buildAdInfoDetailed(null, true));
        }

    }

    @Override
    protected void showAd(Activity activity) {
        if(interstitialAd!=null){
            interstitialAd.showAd(activity);
        }
    }

    @Override
    protected void createAd() {

        interstitialAd = new MaxInterstitialAd(adUnitId, activity);

        interstitialAd.setListener(adListener);

        // Revenue events use buildAdInfo rather than buildAdInfoDetailed.
        MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (listener != null) {
                    listener.onAdRevenuePaid(buildAdInfo(ad));
                }
            }
        };

        interstitialAd.setRevenueListener(revenueListener);

    }

    @Override
    public boolean isAdReady() {
        // Calling this has a side effect. When no ad is ready it starts a load and still returns
        // false, so each poll while not ready issues another load.
        boolean adReady = interstitialAd != null && interstitialAd.isReady();

        if (!adReady) {
            loadAd();
        }

        return adReady;
    }

}
