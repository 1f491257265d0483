/*
 * Stand-in for the Facebook SDK's app events logger, with only the members the app calls:
 * newLogger(Context) gives a logger, logEvent(name, params) logs an event,
 * getAnonymousAppDeviceGUID(Context) gives the install's anonymous id (a random id kept in
 * the app's preferences). It sends nothing: each event is written to android.util.Log under the tag
 * "Facebook".
 */
package com.facebook.appevents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle params) {
        Log.i(TAG, "logEvent " + eventName + " " + params);
    }

    public static synchronized String getAnonymousAppDeviceGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.facebook.appevents", Context.MODE_PRIVATE);
        String id = prefs.getString("anonymousId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("anonymousId", id).apply();
        }
        return id;
    }
}
