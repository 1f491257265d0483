/*
 * Runs PurchaseManager and PlayBillingManager directly on a billing client built in connect. Each
 * purchase and product-details callback is recorded as a string in calls, so a test can compare
 * the exact sequence. Products are added to TestStore before a manager queries them, and settle
 * lets the asynchronous replies arrive before the asserts. The client's purchases-updated listener
 * forwards to whatever PlayBillingManager sits in store[0] at that moment, so client updates are
 * dropped while it is null.
 */
package org.is;

import android.app.Activity;

import app.billing.PlayBillingManager;
import app.billing.PurchaseListener;
import app.billing.BillingListener;
import app.billing.PurchaseManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.is.BillingTest.events;
import static org.is.BillingTest.product;
import static org.is.BillingTest.purchase;
import static org.is.BillingTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules under BillingManager: the two stores (PurchaseManager, PlayBillingManager) on a client of
 * the billing stand-in, with the callbacks they give recorded.
 */
public class BillingStoreTest extends AppTest {
    /**
     * Ordered log of callbacks such as "finished GPA.a false" or "true [s.sub]". Assertions
     * compare it whole, so both the order and the number of entries matter.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The client's listener reads this at each update. It stays null except in the test that
     * assigns it, so in the other tests no manager is fed client updates.
     */
    private final PlayBillingManager[] store = new PlayBillingManager[1];
    private BillingClient client;

    /**
     * getOrderId reads the orderId field of the purchase JSON, so each entry names the purchase by
     * the order id the test put in it.
     */
    private final PurchaseListener purchases = new PurchaseListener() {
        public void onPurchaseFinished(BillingResult result, Purchase purchase, boolean success) {
            calls.add("finished " + purchase.getOrderId() + " " + success);
        }

        public void onPurchaseAcknowledged(Purchase purchase) {
            calls.add("acknowledged " + purchase.getOrderId());
        }
    };

    /**
     * The flag is true for the subscription query and false for the in-app one in
     * pricesComeFromTheOfferPhases. ids lists only products the store had, so s.gone never
     * appears.
     */
    private final BillingListener products = (result, primaryType, ids) -> calls.add(primaryType + " " + Arrays.toString(ids));

    @Before
    public void connect() throws Exception {
        // A new client per test. The listener looks up store[0] when each update comes rather than
        // capturing a manager when it is built.
        client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, list) -> {
                    if (store[0] != null) {
                        store[0].onPurchasesUpdated(result, list);
                    }
                }).build();
        // Both setup callbacks are empty. The settle after this call is what lets the connection
        // finish before a test queries.
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) { }
            public void onBillingServiceDisconnected() { }
        });
        settle();
    }

    // Prices: a subscription's first, final (last) and highest phase, its formatted prices,
    // currency and offers JSON; a one-time product's single price; a product asked for as a
    // subscription but missing from the store counts as one, priced at nothing.
    @Test
    public void pricesComeFromTheOfferPhases() throws Exception {
        // Phases 1.99, 9.99 and 4.99 EUR keep first (1990000), highest (9990000) and last
        // (4990000) distinct, so each getter below is told apart.
        TestStore.addProduct(product("s.sub", "", "EUR", 1990000, 9990000, 4990000));
        TestStore.addProduct(product("s.app", "inapp", "USD", 1000000));
        PurchaseManager manager = new PurchaseManager(client, purchases, products);
        // The empty type string queries as a subscription. s.gone was never added to the store.
        manager.queryProductDetails("", set("s.sub", "s.gone"));
        manager.queryProductDetails("inapp", set("s.app"));
        settle();
        // One callback per query. The subscription query reports only s.sub, and the in-app query
        // reports s.app.
        assertEquals(Arrays.asList("true [s.sub]", "false [s.app]"), calls);

        assertEquals("1.99", manager.getFormattedPrice("s.sub"));
        assertEquals("4.99", manager.getFormattedFinalPrice("s.sub"));
        assertEquals(1990000, manager.getFirstPriceMicros("s.sub"));
        assertEquals(4990000, manager.getFinalPriceMicros("s.sub"));
        // Passing true selects the highest phase, 9990000, not the last one.
        assertEquals(9990000, manager.getPriceMicros("s.sub", true));
        assertEquals("EUR", manager.getCurrencyCode("s.sub"));
        // The offers JSON is a one-object array whose only key is empty and whose value is the
        // currency.
        assertEquals("[{\"\":\"EUR\"}]", manager.parseProductsJson("s.sub").toString());

        assertFalse(manager.isSubscription("s.app"));
        assertEquals("1.00", manager.getFormattedFinalPrice("s.app"));
        assertEquals(1000000, manager.getFinalPriceMicros("s.app"));
        assertEquals("USD", manager.getCurrencyCode("s.app"));
        // A one-time product has no subscription offers, so there is no offers JSON.
        assertNull(manager.parseProductsJson("s.app"));

        // s.gone was asked for as a subscription but is absent, so it still counts as one, with an
        // empty formatted price and zero micros.
        assertTrue(manager.isSubscription("s.gone"));
        assertEquals("", manager.getFormattedPrice("s.gone"));
        assertEquals(0, manager.getFinalPriceMicros("s.gone"));
    }

    // Purchase rules: a paid subscription is finished each time it is announced but acknowledged once;
    // one still pending, one without the app's account id, or a failed update, is not handled.
    @Test
    public void subscriptionIsAcknowledgedOnce() throws Exception {
        // Details are loaded first so the manager knows a.sub. calls.clear then drops the details
        // callback, leaving only purchase callbacks to compare.
        TestStore.addProduct(product("a.sub", "", "EUR", 2000000));
        PurchaseManager manager = new PurchaseManager(client, purchases, products);
        manager.queryProductDetails("", set("a.sub"));
        settle();
        calls.clear();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // State 1 is paid. The same list is announced twice to show the acknowledgement happens on
        // the first announcement only.
        List<Purchase> paid = Collections.singletonList(purchase("GPA.a", "a.sub", 1));
        manager.onPurchasesUpdated(ok, paid);
        manager.onPurchasesUpdated(ok, paid);
        // State 2 is pending, so no callback is expected.
        manager.onPurchasesUpdated(ok, Collections.singletonList(purchase("GPA.wait", "a.sub", 2)));
        manager.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.noacct\",\"productIds\":[\"a.sub\"],\"purchaseState\":1}", "sig")));
        // A USER_CANCELED result is ignored even though the list holds a paid purchase.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(),
                Collections.singletonList(purchase("GPA.b", "a.sub", 1)));
        // The success flag is false even for the paid purchase. The sequence is finish,
        // acknowledge, then finish again with no second acknowledgement.
        assertEquals(Arrays.asList("finished GPA.a false", "acknowledged GPA.a", "finished GPA.a false"), calls);
    }

    // The other store, PlayBillingManager (picked when subscriptions are not offered): it loads
    // one-time products, launches the flow, reports the cancel with its price, refuses a product it
    // lacks, and finishes a paid purchase as a success.
    @Test
    public void storeWithoutSubscriptionsSellsOneTimeProducts() throws Exception {
        TestStore.addProduct(product("n.app", "inapp", "USD", 1500000));
        PlayBillingManager manager = new PlayBillingManager(client, purchases, products);
        // Putting the manager in store[0] routes the client's purchase updates to it.
        store[0] = manager;
        manager.queryProductDetails("inapp", set("n.app"));
        settle();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // For a product whose details were loaded, launch returns true. The awaited body carries
        // 1.5, the 1500000 micros in units, as the cancel report.
        assertTrue(manager.launchPurchaseFlow(activity, "n.app", "acct", 7, null, null));
        awaitRequest(body -> body.contains("\"data\":{\"\":1.5}"));
        // A product never loaded returns false and starts no flow.
        assertFalse(manager.launchPurchaseFlow(activity, "n.gone", "acct", 8, null, null));

        // A BillingResult built without a code has response code 0 (OK), which here yields
        // "finished GPA.n true".
        manager.onPurchasesUpdated(BillingResult.newBuilder().build(), Collections.singletonList(purchase("GPA.n", "n.app", 1)));
        // calls was never cleared in this test, so its first entry is still the details callback.
        assertEquals("false [n.app]", calls.get(0));
        assertEquals("finished GPA.n true", calls.get(calls.size() - 1));
        assertTrue(calls.contains("acknowledged GPA.n"));
        settle();
        // After settling, exactly one event carries 1.5, so handling the paid purchase sent no
        // second event with that data.
        assertEquals(1, events("\"data\":{\"\":1.5}"));
    }
}
