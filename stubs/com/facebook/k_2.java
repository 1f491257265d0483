/*
 * Stand-in for the Facebook SDK's main class, under the name the app's code gives it
 * (com.facebook.k_2), with only the member the app calls: D(), the SDK's version, which this
 * stand-in gives as its own.
 */
package com.facebook;

public final class k_2 {
    private static final String VERSION = "standin-1.0";

    public static String D() {
        return VERSION;
    }
}
