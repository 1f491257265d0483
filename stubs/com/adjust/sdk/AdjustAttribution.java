/*
 * Stand-in for the Adjust SDK's AdjustAttribution: where the install came from, as the fields the
 * app reads.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;

    @Override
    public String toString() {
        return "network=" + network + " trackerName=" + trackerName + " trackerToken=" + trackerToken
                + " campaign=" + campaign + " adgroup=" + adgroup + " creative=" + creative;
    }
}
