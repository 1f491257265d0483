// Stand-in for the AppLovin MAX SDK's AppLovinSdk (not the vendor's code): initializes at once and calls
// its listener on the main looper; the mediation debugger is only logged.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxMediatedNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk {
    static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    // The stand-in mediates no other ad network
    public List<MaxMediatedNetworkInfo> getAvailableMediatedNetworks() {
        return new ArrayList<>();
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Log.i(TAG, "initialize sdkKey=" + configuration.sdkKey + " mediationProvider=" + configuration.mediationProvider);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
