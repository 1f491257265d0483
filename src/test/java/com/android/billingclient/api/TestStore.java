package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** Test code's hand in the billing stand-in's store: the products on sale and the paid purchases. */
public final class TestStore {

    /** Puts a product on sale, given as the JSON ProductDetails reads. */
    public static void addProduct(String productDetailsJson) throws Exception {
        ProductDetails details = new ProductDetails(productDetailsJson);
        synchronized (StandInStore.class) {
            StandInStore.products.computeIfAbsent(details.getProductType(), type -> new LinkedHashMap<>())
                    .put(details.getProductId(), details);
        }
    }

    /** The player has paid for a purchase of the given product type: it is owned from now on and is
     *  announced (OK) to the purchases listener of every connected client. */
    public static void feedPaidPurchase(String productType, Purchase purchase) {
        List<BillingClient> connected;
        synchronized (StandInStore.class) {
            StandInStore.owned.computeIfAbsent(productType, type -> new ArrayList<>()).add(purchase);
            connected = new ArrayList<>(StandInStore.clients);
        }
        for (BillingClient client : connected) {
            client.purchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                    Collections.singletonList(purchase));
        }
    }
}
