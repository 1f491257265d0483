/*
 * Stand-in for the Adjust SDK's OnAttributionReadListener: hands over the install's current attribution.
 */
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
