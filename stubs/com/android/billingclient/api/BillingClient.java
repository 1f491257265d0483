/*
 * Stand-in for Google Play Billing's BillingClient, with only the members the app calls. It is not
 * Google Play: like Play it refuses to build without a purchases listener and answers a connection
 * later, on the main looper; it answers product queries from StandInStore, whose products and paid
 * purchases come from test code alone, and answers unpaid: a launched purchase flow ends
 * USER_CANCELED and nothing is owned. Results are delivered on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener must be set");
            }
            return new BillingClient(listener);
        }
    }

    // Connects later: the setup result comes on the main looper.
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                StandInStore.connected(BillingClient.this);
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        final List<ProductDetails> found = ready ? StandInStore.findProducts(params.products) : new ArrayList<ProductDetails>();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, new QueryProductDetailsResult(found));
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        final List<Purchase> owned = ready ? StandInStore.ownedPurchases(params.productType) : new ArrayList<Purchase>();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, owned);
            }
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener responseListener) {
        final BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        if (ready) {
            for (Purchase purchase : StandInStore.ownedPurchases(params.productType)) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getPurchaseToken()));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(result, records);
            }
        });
    }

    // The flow is shown; the player does not pay, so it ends USER_CANCELED with no purchase.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        purchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        return result(BillingResponseCode.OK);
    }

    void purchasesUpdated(final BillingResult result, final List<Purchase> purchases) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
