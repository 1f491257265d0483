/*
 * Not part of Google Play Billing: the store behind the billing stand-in (see BillingClient). It
 * puts nothing on sale and owns nothing: the products on sale and the paid purchases come from
 * test code alone (src/test), which fills these tables.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {
    // product type -> product id -> details
    static final Map<String, Map<String, ProductDetails>> products = new LinkedHashMap<>();
    // product type -> purchases
    static final Map<String, List<Purchase>> owned = new LinkedHashMap<>();
    static final List<BillingClient> clients = new ArrayList<>();

    private StandInStore() {
    }

    static synchronized void connected(BillingClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized List<ProductDetails> findProducts(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : wanted) {
            Map<String, ProductDetails> ofType = products.get(product.productType);
            if (ofType != null && ofType.containsKey(product.productId)) {
                found.add(ofType.get(product.productId));
            }
        }
        return found;
    }

    static synchronized List<Purchase> ownedPurchases(String productType) {
        List<Purchase> ofType = owned.get(productType);
        return ofType == null ? new ArrayList<Purchase>() : new ArrayList<>(ofType);
    }
}
