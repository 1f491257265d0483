/*
 * Stand-in for the Adjust SDK's OnSessionTrackingFailedListener: told when a session could not be tracked.
 */
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onSessionTrackingFailed(AdjustSessionFailure failure);
}
