// Stand-in for the AppLovin MAX SDK's AppLovinSdkSettings: logs what it is set to.
package com.applovin.sdk;

import android.util.Log;

/**
 * Each setter only logs its value, whereas the SDK's settings take effect.
 */
public class AppLovinSdkSettings {
    private final AppLovinTermsAndPrivacyPolicyFlowSettings termsFlowSettings = new AppLovinTermsAndPrivacyPolicyFlowSettings();

    public void setExtraParameter(String key, String value) {
        Log.d(AppLovinSdk.TAG, "extra parameter " + key + "=" + value);
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.d(AppLovinSdk.TAG, "user identifier " + userIdentifier);
    }

    public void setVerboseLogging(boolean verbose) {
        Log.d(AppLovinSdk.TAG, "verbose logging " + verbose);
    }

    public AppLovinTermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsFlowSettings;
    }
}
