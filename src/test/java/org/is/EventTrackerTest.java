/*
 * Drives the EventTracker singleton through its public logging calls and checks each call against
 * the request bodies the test server receives. awaitRequest waits for a matching body, and
 * server.clear empties the log before the checks that expect nothing. Distinct values such as
 * kv-21 or a nanoTime suffix keep requests from other tests from matching.
 */
package org.is;

import analytics2.EventTracker;
import app.crypto.AppUtils;
import app.crypto.SecurePrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** EventTracker's public calls reach the server; handleRemoteConfig. */
public class EventTrackerTest extends AppTest {
    private final EventTracker tracker = EventTracker.getInstance();

    @Test
    public void publicCallReachesTheServer() throws Exception {
        tracker.logKeyValue("k", "kv-21");
        assertEquals("/events", awaitRequest(b -> b.contains("\"data\":{\"\":\"kv-21\"}")).path);
    }

    @Test
    public void logIfAllowedReportsAValueOncePerVersion() throws Exception {
        // nanoTime gives a new value on every run, since the once-per-version record lives in
        // SecurePrefs keyed by the value itself.
        String value = "v21-" + System.nanoTime();
        tracker.logIfAllowed("k", value);
        awaitRequest(b -> b.contains(value));
        settle();
        server.clear();
        tracker.logIfAllowed("k", value);
        // An empty value sends nothing either.
        tracker.logIfAllowed("k", "");
        settle();
        assertTrue(server.received().toString(), server.received().isEmpty());

        // an older stored version (the app was updated) is reported again
        int version = AppUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // Storing the current version minus one under the value makes it look reported by an
        // earlier app version, so it is sent again.
        SecurePrefs.putInt(value, version - 1);
        tracker.logIfAllowed("k", value);
        awaitRequest(b -> b.contains(value));
    }

    @Test
    public void logWithOptionalsLeavesOutEmptyOptionals() throws Exception {
        tracker.logWithOptionals("act-21", "", "", "");
        awaitRequest(b -> b.contains("\"data\":{\"\":\"act-21\"}"));
        // A null or empty optional is left out, and the label is what reaches the data.
        tracker.logWithOptionals("act-21", "label-21", null, "");
        awaitRequest(b -> b.contains("\"data\":{\"\":\"label-21\"}"));
    }

    @Test
    public void remoteConfigIsForwardedAsAnEvent() throws Exception {
        // A string value is sent as the event name, as the startsWith check on the body's first
        // field shows.
        tracker.handleRemoteConfig(new JSONObject().put("", "remote-22"));
        awaitRequest(b -> b.startsWith("{\"event\":\"remote-22\""));
        // a command with a parameter object sends those parameters as the event's data
        tracker.handleRemoteConfig(new JSONObject().put("", new JSONObject().put("level", 22)));
        awaitRequest(b -> b.contains("\"data\":{\"level\":22}"));
    }
}
