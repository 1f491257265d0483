// Stand-in for the AppLovin MAX SDK's terms and privacy policy flow settings: logs what it is set to.
package com.applovin.sdk;

import android.net.Uri;
import android.util.Log;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    public void setEnabled(boolean enabled) {
        Log.d(AppLovinSdk.TAG, "privacy flow " + enabled);
    }

    public void setPrivacyPolicyUri(Uri uri) {
        Log.d(AppLovinSdk.TAG, "privacy policy " + uri);
    }
}
