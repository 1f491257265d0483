// Stand-in for the AppLovin MAX SDK's MaxAppOpenAd (not the vendor's code); see FullscreenAd.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd<MaxAdListener> {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super("app open", adUnitId);
    }

    public void showAd() {
        show();
    }
}
