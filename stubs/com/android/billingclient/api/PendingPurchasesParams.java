/*
 * Stand-in for Google Play Billing's PendingPurchasesParams. The stand-in has no pending purchases.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private boolean oneTimeProducts;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final PendingPurchasesParams params = new PendingPurchasesParams();

        public Builder enableOneTimeProducts() {
            params.oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return params;
        }
    }
}
