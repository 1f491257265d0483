// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd (not the vendor's code); see FullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super("interstitial", adUnitId);
    }

    public void showAd(Activity activity) {
        show();
    }
}
