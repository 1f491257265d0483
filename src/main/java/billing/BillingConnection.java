/*
 * Wraps one Google Play BillingClient and collects purchases into shared static state.
 * Companion.getConnection builds the single connection, whose constructor starts the client and
 * records in connected whether setup succeeded. Purchase updates and both query methods feed
 * addEvent, which stores each purchase's parsed JSON in events under its token. eventNames is only
 * exposed here, for the code that logs the events.
 */
package billing;

import android.content.Context;

import app.crypto.AppUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

// The billing connection the purchase tracker reads the player's purchases through
public final class BillingConnection {

    @NotNull
    public static final Companion instance = new Companion();

    private static BillingConnection connection;

    private static final AtomicBoolean connected = new AtomicBoolean(false);

    // purchase token -> the purchase's JSON, for each purchase found since the last flush
    private static final Map<String, JSONObject> events = Collections.synchronizedMap(new HashMap<String, JSONObject>());

    // the purchase tokens already logged
    private static final Set<String> eventNames = Collections.synchronizedSet(new HashSet<String>());

    private final BillingClient billingClient;

    private BillingConnection(Context context) {
        // Pending one-time purchases are enabled on the client, and every purchase update it
        // pushes goes into events through addEvents.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        addEvents(billingResult, purchases);
                    }
                })
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup result counts as connected; any other code, and a later
                // disconnect, set the flag to false.
                connected.set(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected.set(false);
            }
        });
    }

    public static final boolean isConnected() {
        return connected.get();
    }

    // Every purchase made of the product type, then runs onDone
    public final void queryPurchaseHistory(@NotNull String productType, @NotNull final Runnable onDone) {
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build(),
                new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
                // An error or a null list adds nothing, but onDone still runs, so the caller
                // always gets its callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && records != null) {
                    for (PurchaseHistoryRecord record : records) {
                        addEvent(record.getPurchaseToken(), record.getOriginalJson());
                    }
                }
                onDone.run();
            }
        });
    }

    // The owned purchases of the product type, then runs onDone
    public final void queryPurchases(@NotNull String productType, @NotNull final Runnable onDone) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // onDone runs after any results were stored, whatever the response code.
                addEvents(billingResult, purchases);
                onDone.run();
            }
        });
    }

    private static void addEvents(BillingResult billingResult, List<Purchase> purchases) {
        // Shared by the update listener and queryPurchases, so both filter on an OK code and a
        // non-null list the same way.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                addEvent(purchase.getPurchaseToken(), purchase.getOriginalJson());
            }
        }
    }

    private static void addEvent(String purchaseToken, String json) {
        try {
            // Keyed by token, so a purchase seen again, by an update and by a query for instance,
            // replaces its entry instead of adding one; JSON that fails to parse is reported and
            // left out.
            events.put(purchaseToken, new JSONObject(json));
        } catch (JSONException e) {
            AppUtils.reportException(e);
        }
    }

    public static final class Companion {

        private Companion() {

        }

        /**
         * Synchronized so concurrent first calls build only one connection; only the first call's
         * context is used, and later calls get the existing connection.
         */
        public final synchronized BillingConnection getConnection(@NotNull Context context) {
            if (connection == null) {
                connection = new BillingConnection(context);
            }
            return connection;
        }

        @NotNull
        public final AtomicBoolean getConnected() {
            return connected;
        }

        @NotNull
        public final Map<String, JSONObject> getEvents() {
            // Returns the live synchronized map, not a copy; iterating it needs a lock on the map,
            // as BillingUtils.sendEvents takes.
            return events;
        }

        @NotNull
        public final Set<String> getEventNames() {
            return eventNames;
        }
    }

}
