// Stand-in for the AppLovin MAX SDK's MaxAdView (banner / MREC; not the vendor's code): a plain empty view
// whose ad loads at once, calling onAdLoaded on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d("AppLovinSdk", "local extra parameter " + key + "=" + value);
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "banner load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new MaxAd(adUnitId)));
    }

    public void startAutoRefresh() {
        Log.d("AppLovinSdk", "banner auto refresh on " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.d("AppLovinSdk", "banner auto refresh off " + adUnitId);
    }
}
