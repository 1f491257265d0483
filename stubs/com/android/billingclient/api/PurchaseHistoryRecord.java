/*
 * Stand-in for Google Play Billing's PurchaseHistoryRecord (one purchase made, as its JSON).
 */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String purchaseToken;

    PurchaseHistoryRecord(String originalJson, String purchaseToken) {
        this.originalJson = originalJson;
        this.purchaseToken = purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
