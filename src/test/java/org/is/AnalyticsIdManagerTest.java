/*
 * Calls AnalyticsIdManager's fetch, store and sync methods and checks the results in SecurePrefs
 * and in FirebaseAnalytics log lines. signIn and signOut from AppTest change the saved player
 * values the user id sync reads. waitSeconds advances the main looper's clock, so retries
 * scheduled on it run without real waiting.
 */
package org.is;

import android.content.Context;
import android.os.Looper;

import analytics3.AnalyticsIdManager;
import app.crypto.SecurePrefs;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AnalyticsIdManager (advertising id, app instance id, device id, user id sync, resolveValue). */
public class AnalyticsIdManagerTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AnalyticsIdManager ids = new AnalyticsIdManager();

    /** Waits until the id store holds the value. */
    private static void awaitStored(String value) throws InterruptedException {
        // Up to 100 settle rounds; if the value never matches, the assert reports the last stored
        // one.
        for (int i = 0; i < 100 && !value.equals(SecurePrefs.getString("", "")); i++) {
            settle();
        }
        assertEquals(value, SecurePrefs.getString("", ""));
    }

    private static boolean synced() {
        // 1234567 is the timestamp signIn saves, so this line means Firebase got it as the user
        // id.
        return logs("FirebaseAnalytics").contains("setUserId 1234567");
    }

    private static void waitSeconds(int seconds) {
        // idleFor advances the looper clock and runs every delayed post that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void idsAreFetchedAndUserIdSynced() throws Exception {
        signIn();
        ids.fetchAdvertisingId();
        awaitStored(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
        ids.fetchAppInstanceId();
        // Both ids go to the same slot, so this wait sees the app instance id replace the
        // advertising id.
        awaitStored(FirebaseAnalytics.getInstance(context).getAppInstanceId().getResult());
        assertTrue(synced());
    }

    @Test
    public void deviceIdFillsAnEmptyStoreOnly() throws Exception {
        // An empty stored value counts as absent, so the device GUID is written; a non-empty one
        // is kept.
        SecurePrefs.putString("", "");
        ids.storeAnonymousDeviceId();
        awaitStored(AppEventsLogger.getAnonymousAppDeviceGUID(context));
        assertEquals(AppEventsLogger.getAnonymousAppDeviceGUID(context), ids.getStoredId());
        SecurePrefs.putString("", "kept-27");
        ids.storeAnonymousDeviceId();
        settle();
        assertEquals("kept-27", ids.getStoredId());
    }

    @Test
    public void signedOutUserIdSyncRetriesUntilSignIn() {
        signIn();
        waitSeconds(2); // the app's own syncs find the player and stop
        ShadowLog.clear();
        signOut();
        ids.syncUserId();
        // Four seconds signed out produce no setUserId; after sign-in, the retry still pending
        // sends it within two seconds.
        waitSeconds(4);
        assertFalse(synced());
        signIn();
        waitSeconds(2);
        assertTrue(synced());

        // it gives up after 30 tries
        ShadowLog.clear();
        signOut();
        // A new manager retries only while its attempts last; 60 seconds signed out uses them up,
        // so signing in afterwards sends nothing.
        new AnalyticsIdManager().syncUserId();
        waitSeconds(60);
        signIn();
        waitSeconds(4);
        assertFalse(synced());
    }

    @Test
    public void resolveValueReadsTheSettings() {
        // A known settings key returns its value; an unknown key returns an empty string.
        assertEquals("google_play", ids.resolveValue("source"));
        assertEquals("", ids.resolveValue("no-such-key"));
    }
}
