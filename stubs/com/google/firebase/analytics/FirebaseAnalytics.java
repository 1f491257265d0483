/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), with only the
 * members the app calls. It sends nothing anywhere: each event and user id it is given is written to
 * android.util.Log under the tag "FirebaseAnalytics". The app instance id is a random id made once.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public Task<String> getAppInstanceId() {
        Task<String> task = new Task<>();
        task.setResult(appInstanceId);
        return task;
    }
}
