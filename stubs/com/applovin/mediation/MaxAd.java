// Stand-in for the AppLovin MAX SDK's MaxAd: an ad the stand-in served itself, with a small fixed revenue.
package com.applovin.mediation;

public class MaxAd {
    private static final double REVENUE = 0.01;
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    // Shown without a placement name
    public String getPlacement() {
        return null;
    }

    public double getRevenue() {
        return REVENUE;
    }
}
