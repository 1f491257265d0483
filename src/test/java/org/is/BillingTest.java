package org.is;

import android.app.Activity;

import app.billing.BillingManager;
import app.callback.CryptoCallback;
import app.crypto.SecurePrefs;
import gameserver.GameServer;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Billing as the game drives it: BillingManager (connected by the app's start) over the billing
 * stand-in, with the game's server stand-in for orders, consumptions and events. Product ids are
 * new in each test, since the manager and the stand-in's store live on between tests.
 */
public class BillingTest extends AppTest {
    private final List<String> results = new ArrayList<>();
    private BillingManager billing;
    private Activity activity;

    @Before
    public void listen() {
        billing = BillingManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).get();
        billing.setListener2(new CryptoCallback() {
            public void onSubsDetails(String json) { results.add("subsDetails " + json); }
            public void onInAppDetails(String json) { results.add("inAppDetails " + json); }
            public void onSubsHistory(String json) { results.add("subsHistory " + json); }
            public void onInAppHistory(String json) { results.add("inAppHistory " + json); }
        });
    }

    // The start connected the billing client and made a store; product details
    // come back as the game's history JSON (its blank keys keep only the currency); a missing
    // product is left out; once both lists are in, the game may sell.
    @Test
    public void startConnectsAndProductDetailsGiveHistory() throws Exception {
        TestStore.addProduct(product("h.sub", "", "EUR", 990000, 4990000));
        TestStore.addProduct(product("h.app", "inapp", "USD", 1500000));
        billing.queryPurchases("", set("h.sub", "h.missing"));
        billing.queryPurchases("inapp", set("h.app"));
        settle();
        assertEquals(Arrays.asList("subsHistory [{\"\":\"EUR\"}]", "inAppHistory [{}]"), results);
        assertTrue(billing.canPurchase());

        results.clear();
        billing.queryPurchases("", set("h.missing"));
        settle();
        assertTrue(results.isEmpty());
    }

    // The server's lists become the details JSON: extra params Base64'd, free days reported
    // as the level; only active (1) subscriptions and only objects are taken; empty input is dropped.
    @Test
    public void serverProductListsGiveDetailsJson() throws Exception {
        billing.onInAppResponse(new JSONObject("{\"\":[{\"\":{\"\":5}},\"not an object\"]}"));
        billing.onSubsResponse(new JSONObject("{\"\":[{\"\":1},{\"\":2}]}"));
        billing.onSubsResponse(new JSONObject("{\"\":[]}"));
        billing.onInAppResponse(new JSONObject("{}"));
        billing.onInAppResponse(null);
        assertEquals(Arrays.asList("inAppDetails [{\"\":\"eyIiOjV9\"}]", "subsDetails [{\"\":\"1\"}]"), results);
        awaitRequest(body -> body.contains("\"data\":{\"\":5}"));
    }

    // Unpaid: a signed-out player gets nothing; a signed-in one gets a server order, then the
    // flow, which ends cancelled: the order, the launch and the cancel are each reported with the
    // base plan (only PurchaseManager, the store picked when subscriptions are offered, passes it on).
    // A product the store lacks gets its order reported but no flow.
    @Test
    public void unpaidPurchaseIsOrderedLaunchedAndCancelled() throws Exception {
        TestStore.addProduct(product("u.sub", "", "EUR", 2990000));
        billing.queryPurchases("", set("u.sub"));
        signOut();
        billing.launchPurchaseFlow(activity, "u.sub", "acct", "gems", "plan-u", "offer-u");
        settle();
        assertEquals(0, orders());
        assertEquals(0, events("\"plan-u\""));

        signIn();
        billing.launchPurchaseFlow(activity, "u.sub", "acct", "gems", "plan-u", "offer-u");
        awaitEvents("\"plan-u\"", 3);
        assertEquals(1, orders());

        billing.launchPurchaseFlow(activity, "u.missing", "acct", null, "plan-m", null);
        awaitEvents("\"plan-m\"", 2);
        assertEquals(2, orders());
    }

    // Paid, fed by test code: the purchase is reported (EventReporter), and its value goes
    // to EventSender, ProductTracker (final phase price) and AnalyticsTracker; a pending one is not.
    // Verifying with the server is out of reach: it needs ids that only the server inventory's GET
    // fills, and okhttp refuses that GET, whose header name is the blank hidden string.
    @Test
    public void paidPurchaseReachesTheTrackers() throws Exception {
        TestStore.addProduct(product("p.sub", "", "EUR", 990000, 4990000));
        billing.queryPurchases("", set("p.sub"));
        settle();
        TestStore.feedPaidPurchase("", purchase("GPA.pending", "p.sub", 2));
        TestStore.feedPaidPurchase("", purchase("GPA.paid", "p.sub", 1));
        awaitRequest(body -> body.contains("{\"event\":\"purchase\",\"data\":{\"productId\":\"p.sub\",\"orderId\":\"GPA.paid\","
                + "\"priceMicros\":4990000,\"price\":4.99,\"currency\":\"EUR\"}"));
        awaitRequest(body -> body.contains("{\"value\":4.99,\"currency\":\"\",\"payload\":\"GPA.paid\"}"));
        awaitRequest(body -> body.contains("\"data\":{\"\":\"EUR\"}"));
        assertFalse(logs("FirebaseAnalytics").isEmpty());
        settle();
        assertEquals(0, events("GPA.pending"));
    }

    // Owned purchases are handled again (not re-reported as sales) after a product list comes
    // in, when the program's flag under its blank key says a purchase is pending.
    @Test
    public void ownedPurchasesAreRestoredWhenFlagged() throws Exception {
        TestStore.addProduct(product("r.sub", "", "XRS", 3990000));
        TestStore.feedPaidPurchase("", purchase("GPA.restore", "r.sub", 1));
        settle();
        server.clear();
        SecurePrefs.putInt("", 0);
        billing.queryPurchases("", set("r.sub"));
        settle();
        assertEquals(0, events("GPA.restore"));

        SecurePrefs.putInt("", 1);
        billing.queryPurchases("", set("r.sub"));
        awaitRequest(body -> body.contains("\"orderId\":\"GPA.restore\",\"priceMicros\":3990000"));
        settle();
        assertEquals(0, events("{\"\":\"XRS\"}"));
    }

    // A consumption reaches the server for a signed-in player only; a token from the server's
    // list is reported once; an empty or non-numeric token is ignored.
    @Test
    public void consumptionReachesTheServer() throws Exception {
        TestStore.addProduct(product("4343", "", "XCS", 1990000));
        billing.queryPurchases("", set("4343"));
        billing.onInAppResponse(new JSONObject("{\"\":[{\"\":4343}]}"));
        settle();
        signOut();
        billing.consumePurchase("4343");
        settle();
        assertEquals(0, orders());
        assertEquals(1, events("{\"\":\"XCS\"}"));

        signIn();
        billing.consumePurchase("4343");
        billing.consumePurchase("");
        billing.consumePurchase("abc");
        awaitRequest(body -> body.equals("{\"\":4343}"));
        settle();
        assertEquals(1, orders());
        assertEquals(1, events("{\"\":\"XCS\"}"));
    }

    /** A product as the billing stand-in's store reads it: type "" (the app's blank subscription type)
     *  gets one subscription offer with the given phases, another type a one-time price. */
    static String product(String id, String type, String currency, long... micros) throws Exception {
        List<String> phases = new ArrayList<>();
        for (long m : micros) {
            phases.add(String.format(Locale.US, "{\"priceAmountMicros\":%d,\"priceCurrencyCode\":\"%s\",\"formattedPrice\":\"%.2f\"}",
                    m, currency, m / 1e6));
        }
        String offers = type.isEmpty()
                ? "\"subscriptionOfferDetails\":[{\"basePlanId\":\"monthly\",\"offerToken\":\"tok-" + id + "\",\"pricingPhases\":" + phases + "}]"
                : "\"oneTimePurchaseOfferDetails\":" + phases.get(0);
        return "{\"productId\":\"" + id + "\",\"type\":\"" + type + "\"," + offers + "}";
    }

    private static long profile = 100;

    /** A purchase of the given state, made with an account id and a new profile json as the app gives
     *  (the stores acknowledge once per profile id, the server's order id). */
    static Purchase purchase(String orderId, String productId, int state) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productIds\":[\"" + productId + "\"],\"purchaseState\":" + state
                + ",\"purchaseToken\":\"tok-" + orderId + "\",\"obfuscatedAccountId\":\"acct\",\"obfuscatedProfileId\":\"{\\\"\\\":" + ++profile + "}\"}", "sig");
    }

    static Set<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /** The events received whose body holds the text. */
    static int events(String text) {
        int n = 0;
        for (GameServer.Received request : server.received()) {
            n += request.path.equals("/events") && request.body.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The billing requests (orders, consumptions) received: they go to the blank path. */
    static int orders() {
        int n = 0;
        for (GameServer.Received request : server.received()) {
            n += request.path.equals("/") ? 1 : 0;
        }
        return n;
    }

    /** Waits for n events holding the text, then checks that no more come. */
    static void awaitEvents(String text, int n) throws InterruptedException {
        for (int i = 0; i < 100 && events(text) < n; i++) {
            settle();
        }
        settle();
        assertEquals(n, events(text));
    }
}
