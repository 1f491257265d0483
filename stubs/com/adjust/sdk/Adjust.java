/*
 * Stand-in for the Adjust SDK's entry point (com.adjust.sdk.Adjust), with only the members the app
 * calls. It reaches no server: what it is given (the config, events, ad revenue, third-party sharing,
 * global callback parameters) is written to android.util.Log under the tag "Adjust". The app is not
 * installed from an ad, so initSdk answers as for an organic install: a new adid and an organic
 * attribution, handed to the config's attribution listener; there is no deferred deep link, and no
 * backend to fail a session or an event (the config, kept in `config`, holds those listeners). Like
 * the real SDK, it calls back on the main thread.
 */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Adjust {
    private static final String TAG = "Adjust";
    private static final String SDK_VERSION = "android-standin-1.0";
    private static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();

    static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;

    private Adjust() {
    }

    public static synchronized void initSdk(final AdjustConfig adjustConfig) {
        Log.i(TAG, "initSdk " + adjustConfig);
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.trackerName = "Organic";
        final AdjustAttribution current = attribution;
        if (adjustConfig.onAttributionChangedListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "attribution " + current);
                    adjustConfig.onAttributionChangedListener.onAttributionChanged(current);
                }
            });
        }
    }

    public static synchronized void getAttribution(final OnAttributionReadListener listener) {
        final AdjustAttribution current = attribution;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAttributionRead(current);
            }
        });
    }

    public static synchronized void getAdid(final OnAdidReadListener listener) {
        final String current = adid;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdidRead(current);
            }
        });
    }

    public static void getSdkVersion(final OnSdkVersionReadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkVersionRead(SDK_VERSION);
            }
        });
    }

    public static synchronized void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
        Log.i(TAG, "addGlobalCallbackParameter " + key + "=" + value);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.i(TAG, "trackThirdPartySharing " + sharing);
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event + " globalCallbackParameters=" + globalCallbackParameters);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
