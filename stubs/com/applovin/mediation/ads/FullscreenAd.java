// Not part of the AppLovin MAX SDK: what its full-screen ad stand-ins share. An ad loads at once and shows
// at once; the listeners are called on the main looper (loaded; displayed, revenue paid, rewarded where the
// format rewards, hidden; display failed when no ad is loaded).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd<L extends MaxAdListener> {
    private final String format;
    private final String adUnitId;
    L listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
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
        Log.i("AppLovinSdk", format + " load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    void show() {
        Log.i("AppLovinSdk", format + " show " + adUnitId);
        MaxAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(null, new MaxError(-1, "no ad loaded"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            reward(shown);
            listener.onAdHidden(shown);
        });
    }

    void reward(MaxAd ad) {
    }
}
