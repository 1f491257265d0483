/*
 * Starts AdjustTracker and checks what it reports: JSON event requests to the game server, values
 * in SecurePrefs, and Adjust log lines. Most tests call the listeners held on the static
 * Adjust.config directly, set when the tracker started, to feed deep links and tracking failures.
 */
package com.adjust.sdk;

import android.net.Uri;

import ads3.AdConfig;
import analytics.AdjustTracker;
import app.crypto.SecurePrefs;

import org.is.AppTest;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AdjustTracker.start (attribution, adid, SDK version, deep link, failures), updateThirdPartySharing. */
public class AdjustTrackerTest extends AppTest {

    @Test
    public void startReportsWhatAdjustHandsBack() throws Exception {
        // as on a fresh install, the SDK version is not yet stored
        SecurePrefs.putInt("android-standin-1.0", -1);
        // Starts with the configured token; settle lets SDK callbacks posted to the main looper
        // run before the requests are awaited.
        new AdjustTracker().start(AdConfig.getInstance().getAdjustToken());
        settle();
        // the attribution with the time it took, the SDK version, and the adid kept
        awaitRequest(b -> b.matches("\\{\"event\":\"\",\"data\":\\{\"\":\\d+},.*"));
        awaitRequest(b -> b.contains("\"data\":{\"\":\"android-standin-1.0\"}"));
        String[] adid = new String[1];
        // getAdid answers through a callback. The one-element array carries the id out of the
        // lambda, and settle lets it run before the stored copy is compared.
        Adjust.getAdid(id -> adid[0] = id);
        settle();
        assertEquals(adid[0], SecurePrefs.getString("", ""));
    }

    @Test
    public void noTokenNoAdjust() {
        // An empty token keeps Adjust from being touched at all, so no Adjust line is logged.
        new AdjustTracker().start("");
        assertTrue(logs("Adjust").isEmpty());
    }

    @Test
    public void deepLinkIsReported() throws Exception {
        // The listener returns false, so the SDK does not open the link itself. The link is sent
        // with its slashes escaped as JSON writes them, and a trackEvent with token localadjust1
        // is logged.
        assertFalse(Adjust.config.onDeferredDeeplinkResponseListener.launchReceivedDeeplink(Uri.parse("game://promo/26")));
        awaitRequest(b -> b.startsWith("{\"event\":\"deep_link\",\"data\":{\"link\":\"game:\\/\\/promo\\/26\"}"));
        assertTrue(logs("Adjust").get(0).startsWith("trackEvent eventToken=localadjust1 "));
        // no link: still told to Adjust, no deep link event
        server.clear();
        Adjust.config.onDeferredDeeplinkResponseListener.launchReceivedDeeplink(null);
        settle();
        // Two such trackEvent lines in all: one for the link above and one for the null link.
        assertEquals(2, logs("Adjust").stream().filter(l -> l.startsWith("trackEvent eventToken=localadjust1 ")).count());
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void trackingFailuresAreReported() throws Exception {
        // Each failure's jsonResponse object is forwarded whole as the request's data value.
        AdjustSessionFailure session = new AdjustSessionFailure();
        session.jsonResponse = new JSONObject().put("reason", "session-26");
        Adjust.config.onSessionTrackingFailedListener.onSessionTrackingFailed(session);
        AdjustEventFailure event = new AdjustEventFailure();
        event.jsonResponse = new JSONObject().put("reason", "event-26");
        Adjust.config.onEventTrackingFailedListener.onEventTrackingFailed(event);
        awaitRequest(b -> b.contains("\"data\":{\"\":{\"reason\":\"session-26\"}}"));
        awaitRequest(b -> b.contains("\"data\":{\"\":{\"reason\":\"event-26\"}}"));
        server.clear();
        // Null failures send nothing, as the empty received list after settle shows.
        Adjust.config.onSessionTrackingFailedListener.onSessionTrackingFailed(null);
        Adjust.config.onEventTrackingFailedListener.onEventTrackingFailed(null);
        settle();
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void thirdPartySharingCarriesAStoredConsent() {
        // With 1 or 0 stored, the first granular option carries that value and two empty options
        // follow. With 2, only two empty options are sent; enabled stays null in every case.
        SecurePrefs.putInt("", 1);
        AdjustTracker.updateThirdPartySharing();
        SecurePrefs.putInt("", 0);
        AdjustTracker.updateThirdPartySharing();
        SecurePrefs.putInt("", 2);
        AdjustTracker.updateThirdPartySharing();
        assertEquals("trackThirdPartySharing enabled=null granularOptions=[:=1, :=, :=]", logs("Adjust").get(0));
        assertEquals("trackThirdPartySharing enabled=null granularOptions=[:=0, :=, :=]", logs("Adjust").get(1));
        assertEquals("trackThirdPartySharing enabled=null granularOptions=[:=, :=]", logs("Adjust").get(2));
    }
}
