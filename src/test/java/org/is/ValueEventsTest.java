package org.is;

import analytics2.AnalyticsTracker;
import analytics2.EventSender;
import app.config.SessionChecks;
import app.crypto.SecurePrefs;
import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AnalyticsTracker's value and tier events; EventSender's tiered purchase events. */
public class ValueEventsTest extends AppTest {
    private static long firebaseEvents() {
        return logs("FirebaseAnalytics").stream().filter(l -> l.startsWith("logEvent ")).count();
    }

    private static long requestsWith(String text) {
        return server.received().stream().filter(r -> r.body.contains(text)).count();
    }

    @Test
    public void payloadAmountBecomesAValueEvent() throws Exception {
        new AnalyticsTracker().onPayload("{\"\":2.5}");
        awaitRequest(b -> b.contains("\"value\":2.5"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent " + SessionChecks.getDefaultValue() + " Bundle[{=}]"));

        // no amount, a negative one, one under a cent, or no JSON at all: no value event
        server.clear();
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.onPayload("{\"\":0}");
        tracker.onPayload("{\"\":-3}");
        tracker.onPayload("{\"\":0.004}");
        tracker.onPayload("not json");
        settle();
        assertEquals(0, requestsWith("\"value\""));
    }

    @Test
    public void resultLogsTierEventsAndTheAmount() throws Exception {
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.logResult(false, 4.0);
        awaitRequest(b -> b.contains("\"value\":4"));
        assertEquals(2, firebaseEvents());

        // from 9 on, one more event the first time
        ShadowLog.clear();
        tracker.logResult(true, 9.5);
        awaitRequest(b -> b.contains("\"value\":9.5"));
        assertEquals(3, firebaseEvents());

        ShadowLog.clear();
        SecurePrefs.putBoolean("", true);
        tracker.logResult(true, 9.5);
        assertEquals(2, firebaseEvents());
    }

    @Test
    public void bundleEventTakesTypedParamsAndSkipsBlankKeys() {
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.logBundleEvent("bundle-23", "{\"item\":\"sword\",\"qty\":3,\"price\":1.5,\"big\":10000000000,\"\":\"blank\"}");
        tracker.logBundleEvent("bad-23", "not json");
        tracker.logSimpleEvent("simple-23");
        List<String> lines = logs("FirebaseAnalytics");
        String bundle = lines.get(0);
        assertTrue(bundle, bundle.startsWith("logEvent bundle-23 ")
                && bundle.contains("item=sword") && bundle.contains("qty=3") && bundle.contains("price=1.5"));
        assertFalse(bundle, bundle.contains("big") || bundle.contains("blank"));
        assertEquals("logEvent bad-23 Bundle[{}]", lines.get(1));
        assertEquals("logEvent simple-23 null", lines.get(2));
    }

    @Test
    public void purchaseSendsTieredEventWithOrder() throws Exception {
        EventSender sender = new EventSender();
        sender.sendTieredEvent(true, 4.0, "order-24a");
        GameServer.Received r = awaitRequest(b -> b.contains("order-24a"));
        assertTrue(r.body, r.body.contains("\"value\":4"));

        // 9 and more: a second event, unless it was already sent
        SecurePrefs.putInt("", 0);
        sender.sendTieredEvent(false, 12.0, "order-24b");
        SecurePrefs.putBoolean("", true);
        sender.sendTieredEvent(false, 12.0, "order-24c");
        awaitRequest(b -> b.contains("order-24c"));
        settle();
        assertEquals(1, requestsWith("order-24a"));
        assertEquals(2, requestsWith("order-24b"));
        assertEquals(1, requestsWith("order-24c"));
    }

    @Test
    public void eventJsonIsParsedOrSentWithoutAmount() throws Exception {
        EventSender sender = new EventSender();
        sender.handleEventJson("json-24", "{\"\":3.5}");
        awaitRequest(b -> b.startsWith("{\"event\":\"json-24\",\"data\":{\"value\":3.5,\"currency\":\"3.5\",\"payload\":\"3.5\"}"));
        sender.handleEventJson("bad-24", "not json");
        awaitRequest(b -> b.startsWith("{\"event\":\"bad-24\",\"data\":{\"value\":-1},"));
    }
}
