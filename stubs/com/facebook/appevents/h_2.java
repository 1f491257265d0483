/*
 * Stand-in for the Facebook SDK's app events logger, under the name the app's code gives it
 * (com.facebook.appevents.h_2), with only the members the app calls: w(Context) gives a logger,
 * q(name, params) logs an event, g(Context) gives the install's anonymous id (a random id kept in
 * the app's preferences). It sends nothing: each event is written to android.util.Log under the tag
 * "Facebook".
 */
package com.facebook.appevents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class h_2 {
    private static final String TAG = "Facebook";

    public static h_2 w(Context context) {
        return new h_2();
    }

    public void q(String eventName, Bundle params) {
        Log.i(TAG, "logEvent " + eventName + " " + params);
    }

    public static synchronized String g(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.facebook.appevents", Context.MODE_PRIVATE);
        String id = prefs.getString("anonymousId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("anonymousId", id).apply();
        }
        return id;
    }
}
