/*
 * Stand-in for the Adjust SDK's AdjustEventFailure: an event the SDK could not track, as the fields
 * the app reads.
 */
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventFailure {
    public String message;
    public String timestamp;
    public String adid;
    public String eventToken;
    public String callbackId;
    public boolean willRetry;
    public JSONObject jsonResponse;
}
