/*
 * Stand-in for the Adjust SDK's OnAttributionChangedListener: told when the install's attribution is set or changes.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
