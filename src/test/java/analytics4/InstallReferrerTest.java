/*
 * Robolectric tests of InstallReferrerFetcher and ReferrerStateListener that check the
 * InstallReferrer log lines those classes leave. One test fetches a referrer through a normal
 * context and a restricted one. The other drives service disconnects through the retry rules,
 * advancing the main looper's clock to see when reconnects fire.
 */
package analytics4;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;

import org.is.AppTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** InstallReferrerFetcher / ReferrerStateListener, retries included. */
public class InstallReferrerTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's simulated clock, running the tasks posted for that span.
     */
    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void fetchReferrerAsksTheReferrerService() throws Exception {
        new InstallReferrerFetcher().fetchReferrer(context);
        settle();
        assertEquals(Arrays.asList("startConnection org.is", "getInstallReferrer referrer= click=0 installBegin=0",
                "endConnection"), logs("InstallReferrer"));

        ShadowLog.clear();
        // A context that reports itself as restricted must make the fetch leave no log lines at
        // all.
        new InstallReferrerFetcher().fetchReferrer(new ContextWrapper(context) {
            @Override
            public boolean isRestricted() {
                return true;
            }
        });
        settle();
        assertTrue(logs("InstallReferrer").isEmpty());
    }

    @Test
    public void disconnectRetries() {
        // Both statics are shared with other tests, so they are saved here and put back in the
        // finally block.
        boolean started = InstallReferrerFetcher.started;
        int retries = InstallReferrerFetcher.retryCount;
        InstallReferrerFetcher fetcher = new InstallReferrerFetcher();
        // Gives the listener a client to end and restart without going through fetchReferrer.
        fetcher.client = InstallReferrerClient.newBuilder(context).build();
        ReferrerStateListener listener = new ReferrerStateListener(fetcher, context);
        try {
            // at once while nothing was had
            InstallReferrerFetcher.started = false;
            InstallReferrerFetcher.retryCount = 0;
            listener.onInstallReferrerServiceDisconnected();
            assertEquals(Arrays.asList("endConnection", "startConnection org.is"), logs("InstallReferrer"));
            // The immediate reconnect takes the counter from 0 to 1.
            assertEquals(1, InstallReferrerFetcher.retryCount);
            waitSeconds(1);

            // after a referrer was had: three minutes later
            ShadowLog.clear();
            InstallReferrerFetcher.started = true;
            listener.onInstallReferrerServiceDisconnected();
            // At 179 seconds the reconnect is still waiting; one more second reaches 180, and
            // startConnection follows endConnection.
            waitSeconds(179);
            assertEquals(Collections.singletonList("endConnection"), logs("InstallReferrer"));
            waitSeconds(1);
            assertEquals("startConnection org.is", logs("InstallReferrer").get(1));
            waitSeconds(1);

            // after 100 tries: later too, and the 120th drops the waiting retry
            ShadowLog.clear();
            InstallReferrerFetcher.started = false;
            // Each disconnect adds one, as the first case shows, so the two calls below take the
            // count to 119 and then to 120.
            InstallReferrerFetcher.retryCount = 118;
            listener.onInstallReferrerServiceDisconnected();
            listener.onInstallReferrerServiceDisconnected();
            assertNull(fetcher.retryTask);
            waitSeconds(180);
            // Even after 180 seconds only the two endConnection lines appear, since no reconnect
            // is left scheduled.
            assertEquals(Arrays.asList("endConnection", "endConnection"), logs("InstallReferrer"));
        } finally {
            InstallReferrerFetcher.started = started;
            InstallReferrerFetcher.retryCount = retries;
        }
    }
}
