/*
 * Stand-in for the Play Install Referrer library's InstallReferrerClient
 * (com.android.installreferrer.api), with only the members the app calls. The app is not installed
 * from the store, so there is no referrer: the connection is set up (response 0, OK, on the main
 * thread as the real service answers) and the details it hands over are an empty referrer with no
 * click or install-begin time. Each call is written to android.util.Log under the tag
 * "InstallReferrer".
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InstallReferrerClient {
    private static final String TAG = "InstallReferrer";
    private static final int OK = 0;

    private final Context context;
    private boolean connected;

    InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        Log.i(TAG, "startConnection " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onInstallReferrerSetupFinished(OK);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("Service not connected");
        }
        ReferrerDetails details = new ReferrerDetails("", 0L, 0L);
        Log.i(TAG, "getInstallReferrer " + details);
        return details;
    }

    public void endConnection() {
        connected = false;
        Log.i(TAG, "endConnection");
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
