/*
 * Stand-in for the Adjust SDK's OnEventTrackingFailedListener: told when an event could not be tracked.
 */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onEventTrackingFailed(AdjustEventFailure failure);
}
