// Stand-in for the AppLovin MAX SDK's MaxAdFormat: the banner format and its size.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(new AppLovinSdkUtils.Size(320, 50));
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(AppLovinSdkUtils.Size size) {
        this.size = size;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
