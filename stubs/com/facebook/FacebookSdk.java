/*
 * Stand-in for the Facebook SDK's main class, with only the member the app calls: getSdkVersion(),
 * the SDK's version, which this stand-in gives as its own.
 */
package com.facebook;

public final class FacebookSdk {
    private static final String VERSION = "standin-1.0";

    public static String getSdkVersion() {
        return VERSION;
    }
}
