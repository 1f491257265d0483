/*
 * Not part of Google Play Billing: the store behind the billing stand-in (see BillingClient).
 * Run or test code registers the products on sale (addProduct); nothing is owned until test code
 * feeds a paid purchase (feedPaidPurchaseForTest). Every feature is offered unless set otherwise.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public final class StandInStore {
    // product type -> product id -> details
    private static final Map<String, Map<String, ProductDetails>> products = new LinkedHashMap<>();
    // product type -> purchases
    private static final Map<String, List<Purchase>> owned = new LinkedHashMap<>();
    private static final Set<String> unsupportedFeatures = new HashSet<>();
    private static final List<BillingClient> clients = new ArrayList<>();

    private StandInStore() {
    }

    // Puts a product on sale, given as the JSON ProductDetails reads.
    public static synchronized void addProduct(String productDetailsJson) throws JSONException {
        ProductDetails details = new ProductDetails(productDetailsJson);
        Map<String, ProductDetails> ofType = products.get(details.getProductType());
        if (ofType == null) {
            ofType = new LinkedHashMap<>();
            products.put(details.getProductType(), ofType);
        }
        ofType.put(details.getProductId(), details);
    }

    public static synchronized void setFeatureSupported(String feature, boolean supported) {
        if (supported) {
            unsupportedFeatures.remove(feature);
        } else {
            unsupportedFeatures.add(feature);
        }
    }

    // FOR TESTS ONLY: the player has paid for a purchase of the given product type. It is owned from
    // now on and is announced (OK) to the purchases listener of every connected client.
    public static void feedPaidPurchaseForTest(String productType, Purchase purchase) {
        List<BillingClient> connected;
        synchronized (StandInStore.class) {
            List<Purchase> ofType = owned.get(productType);
            if (ofType == null) {
                ofType = new ArrayList<>();
                owned.put(productType, ofType);
            }
            ofType.add(purchase);
            connected = new ArrayList<>(clients);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        for (BillingClient client : connected) {
            client.purchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
        }
    }

    // Forgets the products, the purchases, the features and the clients.
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        unsupportedFeatures.clear();
        clients.clear();
    }

    static synchronized void connected(BillingClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized boolean isFeatureSupported(String feature) {
        return !unsupportedFeatures.contains(feature);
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
