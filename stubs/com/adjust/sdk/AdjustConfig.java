/*
 * Stand-in for the Adjust SDK's AdjustConfig: the app token, environment, log level and the
 * listeners the SDK calls back. The listeners are package fields that the Adjust stand-in reads (a
 * test in this package may call them as the SDK's backend answers would).
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    boolean sendInBackground;
    LogLevel logLevel;
    OnAttributionChangedListener onAttributionChangedListener;
    OnSessionTrackingFailedListener onSessionTrackingFailedListener;
    OnEventTrackingFailedListener onEventTrackingFailedListener;
    OnDeferredDeeplinkResponseListener onDeferredDeeplinkResponseListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void enableSendingInBackground() {
        sendInBackground = true;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        onSessionTrackingFailedListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        onEventTrackingFailedListener = listener;
    }

    public void setOnDeferredDeeplinkResponseListener(OnDeferredDeeplinkResponseListener listener) {
        onDeferredDeeplinkResponseListener = listener;
    }

    @Override
    public String toString() {
        return "appToken=" + appToken + " environment=" + environment + " logLevel=" + logLevel
                + " sendInBackground=" + sendInBackground;
    }
}
