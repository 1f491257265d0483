/*
 * Stand-in for Google Play Billing's older SkuDetailsParams builder (the app fills one and does not use it).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> skus = new ArrayList<>();
        private String type;

        public Builder setSkusList(List<String> skus) {
            this.skus.clear();
            this.skus.addAll(skus);
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }
    }
}
