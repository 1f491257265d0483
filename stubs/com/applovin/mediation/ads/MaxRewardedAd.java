// Stand-in for the AppLovin MAX SDK's MaxRewardedAd (not the vendor's code): one per ad unit id; an ad loads
// at once and shows at once; the listeners are called on the main looper (loaded; displayed, revenue paid,
// user rewarded, hidden; display failed when no ad is loaded).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        Log.i("AppLovinSdk", "rewarded load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public void showAd(Activity activity) {
        Log.i("AppLovinSdk", "rewarded show " + adUnitId);
        MaxAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(null, new MaxError(-1, "no ad loaded"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            listener.onUserRewarded(shown, new MaxReward() { });
            listener.onAdHidden(shown);
        });
    }
}
