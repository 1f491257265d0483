/*
 * Stand-in for androidx.multidex:multidex's MultiDexApplication (served only as an AAR, which this
 * Maven build cannot compile against). Android 5+ loads every dex file itself, so the app's
 * Application only needs this base class.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
