// Stand-in for the AppLovin MAX SDK's MaxAppOpenAd (not the vendor's code): an ad loads at once and shows at
// once; the listeners are called on the main looper (loaded; displayed, revenue paid, hidden; display failed
// when no ad is loaded).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "app open load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        Log.i("AppLovinSdk", "app open show " + adUnitId);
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
