// Stand-in for Amazon APS's AdRegistration (not the vendor's code): logs the app key and settings it is given.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AdRegistration {
    static final String TAG = "AmazonAps";
    private static AdRegistration instance;

    /**
     * Each method here only logs, while the APS AdRegistration's getInstance and setters
     * initialize and configure its SDK.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        Log.i(TAG, "AdRegistration appKey=" + appKey);
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.d(TAG, "MRAID versions " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.d(TAG, "MRAID policy " + policy);
    }

    public static void enableTesting(boolean enabled) {
        Log.d(TAG, "testing " + enabled);
    }

    public static void enableLogging(boolean enabled) {
        Log.d(TAG, "logging " + enabled);
    }
}
