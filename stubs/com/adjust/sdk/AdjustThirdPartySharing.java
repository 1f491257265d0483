/*
 * Stand-in for the Adjust SDK's AdjustThirdPartySharing: whether sharing with partners is on (null:
 * unchanged) and per-partner granular options.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class AdjustThirdPartySharing {
    final Boolean isEnabled;
    final List<String> granularOptions = new ArrayList<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.add(partnerName + ":" + key + "=" + value);
    }

    @Override
    public String toString() {
        return "enabled=" + isEnabled + " granularOptions=" + granularOptions;
    }
}
