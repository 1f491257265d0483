// Stand-in for the AppLovin MAX SDK's MaxMediatedNetworkInfo: a mediated network's name and SDK version.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();

    String getSdkVersion();
}
