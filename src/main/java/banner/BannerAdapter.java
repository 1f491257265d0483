/*
 * Drives an AppLovin MAX app-open ad on top of BaseAdAdapter: createAd builds the ad and wires its
 * callbacks, loadAd requests a fill, and the callbacks keep an ad loaded. Events go to the
 * optional AdListener with ad details, and successes reset retryAttempts. A hidden or
 * failed-to-display ad triggers a fresh load, and a load failure is handed to scheduleRetry.
 * isAdReady both reports readiness and starts a load when no ad is ready.
 */
package banner;

import android.app.Activity;

import app.ads.AdListener;
import text.Strings;
import mediation.applovin.BaseAdAdapter;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

// App-open ads (Amazon has no bid for them)
public class BannerAdapter extends BaseAdAdapter {

    private MaxAppOpenAd appOpenAd;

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
            retryAttempts = 0;
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (listener != null) {
                listener.onAdHidden(buildAdInfoDetailed(ad, false));
            }
            retryAttempts = 0;
            // Starts loading the next ad as soon as the shown one closes.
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
            // Retry pacing belongs to the base class's scheduleRetry; the success callbacks above
            // reset retryAttempts to 0.
            scheduleRetry();
        }
    };

    public BannerAdapter(String adUnitId, AdListener listener) {
        super(adUnitId, listener);

        this.adType = Strings.decode("", "");
    }

    @Override
    public void loadAd() {
        // Does nothing until createAd has made the ad, so onAdLoadRequested is only sent when a
        // load was actually issued.
        if (appOpenAd != null) {
            appOpenAd.loadAd();
            if (listener != null) {
                listener.onAdLoadRequested(buildAdInfoDetailed(null, true));
            }
        }
    }

    @Override
    protected void showAd(Activity activity) {
        if (appOpenAd != null) {
            appOpenAd.showAd();
        }
    }

    // The app resumed: keep an app-open ad loaded (it is shown when the app comes back to the foreground)
    public void resume() {
        // The result is dropped; the call is made for its side effect of loading when no ad is
        // ready.
        isAdReady();
    }

    @Override
    protected void createAd() {
        appOpenAd = new MaxAppOpenAd(adUnitId, activity);
        appOpenAd.setListener(adListener);
        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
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
        boolean adReady = appOpenAd != null && appOpenAd.isReady();
        if (!adReady) {
            loadAd();
        }
        return adReady;
    }
}
