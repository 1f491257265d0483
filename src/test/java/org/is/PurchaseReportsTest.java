package org.is;

import app.billing.EventReporter;
import billing.BillingConnection;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;

import org.junit.Test;

import static org.is.BillingTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Purchase auto-logging (PurchaseTracker) and the purchase reports (EventReporter). */
public class PurchaseReportsTest extends AppTest {

    // The start connected PurchaseTracker's billing connection (what ads3.AdManager checks);
    // each time the app comes to the foreground the in-app purchases are logged through the app's
    // events, each one once.
    @Test
    public void ownedPurchasesAreLoggedOnce() throws Exception {
        assertTrue(BillingConnection.isConnected());
        TestStore.feedPaidPurchase("inapp", new Purchase(
                "{\"orderId\":\"GPA.log\",\"productIds\":[\"l.app\"],\"purchaseState\":1,\"purchaseToken\":\"tok.log\"}", "sig"));
        comeToForeground();
        awaitRequest(body -> body.contains("\"event\":\"in_app_purchase\"") && body.contains("GPA.log"));
        comeToForeground();
        assertEquals(1, events("GPA.log"));
    }

    // A report goes out as one event holding its last value (the blank keys overwrite each
    // other): the level only for a level event, the quantity only when positive; a currency without a
    // rate is taken as USD; the small JSONs keep a message over a code and drop an empty name.
    @Test
    public void reportsCarryTheirValues() throws Exception {
        EventReporter.reportEventWithLevel(EventReporter.levelEventName, null, "e.sub", "", 1, null, 0, null, 0, null, null, 3);
        EventReporter.reportEvent(EventReporter.keyPrice, null, "e.sub", "", 1, null, 0, "XEU", 2.5, null, null);
        EventReporter.reportEvent(EventReporter.keyPrice, null, "e.sub", "", 1, null, 0, "XEV", 0, null, null);
        awaitRequest(body -> body.contains("\"data\":{\"\":3}"));
        awaitRequest(body -> body.contains("\"data\":{\"\":2.5}"));
        awaitRequest(body -> body.contains("\"data\":{\"\":\"XEV\"}"));

        assertEquals(12.5, EventReporter.convertToUsd("ZZZ", 12.5), 0);
        assertEquals("{\"\":3}", EventReporter.buildIntJson(3, null));
        assertEquals("{\"\":\"m\"}", EventReporter.buildIntJson(3, "m"));
        assertEquals("{}", EventReporter.buildStringJson(""));
    }
}
