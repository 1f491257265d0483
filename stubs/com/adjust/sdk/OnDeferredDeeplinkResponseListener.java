/*
 * Stand-in for the Adjust SDK's OnDeferredDeeplinkResponseListener: told of a deferred deep link;
 * true asks the SDK to open it.
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
