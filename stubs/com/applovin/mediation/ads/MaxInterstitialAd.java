// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd (not the vendor's code): an ad loads at once and shows
// at once; the listeners are called on the main looper (loaded; displayed, revenue paid, hidden; display
// failed when no ad is loaded).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d("AppLovinSdk", "local extra parameter " + key + "=" + value);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "interstitial load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public void showAd(Activity activity) {
        Log.i("AppLovinSdk", "interstitial show " + adUnitId);
        MaxAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(null, new MaxError(-1, "no ad loaded"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            listener.onAdHidden(shown);
        });
    }
}
