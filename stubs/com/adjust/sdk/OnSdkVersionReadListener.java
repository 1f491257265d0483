/*
 * Stand-in for the Adjust SDK's OnSdkVersionReadListener: hands over the SDK's version.
 */
package com.adjust.sdk;

public interface OnSdkVersionReadListener {
    void onSdkVersionRead(String sdkVersion);
}
