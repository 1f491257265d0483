/*
 * Checks when DelayedPromptScheduler shows its prompt, and how EngagementTracker's launch record
 * and AdState decide hasEnoughLaunches. A prompt is detected as a server body that starts with an
 * empty event name followed by time. promptsAfterInstall settles and clears the server, moves the
 * stored install time back from now, starts a new scheduler and counts prompts, so each count
 * stands alone.
 */
package org.is;

import ads3.AdState;
import analytics2.EngagementTracker;
import analytics4.DelayedPromptScheduler;
import app.crypto.SecurePrefs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** EngagementTracker and DelayedPromptScheduler. */
public class PromptAndEngagementTest extends AppTest {
    /**
     * Milliseconds in an hour, used to shift the stored install time back.
     */
    private static final long HOUR = 3600000L;

    /** Banner.show's event carries no data. */
    private static long prompts() {
        // The match is by prefix, so it relies on the event field coming first in the body.
        return server.received().stream().filter(r -> r.body.startsWith("{\"event\":\"\",\"time\"")).count();
    }

    private static long promptsAfterInstall(long hoursAgo) throws InterruptedException {
        settle();
        server.clear();
        // For example, 25 hours ago stores now minus 90000000 ms.
        SecurePrefs.putLong("", System.currentTimeMillis() - hoursAgo * HOUR);
        new DelayedPromptScheduler().start();
        settle();
        return prompts();
    }

    @Test
    public void startPromptsOnceWithin24To48HoursOfInstall() throws Exception {
        // 24 hours does not prompt, while 25 and 48 do and 49 does not. The window excludes 24 and
        // includes 48.
        assertEquals(0, promptsAfterInstall(24));
        assertEquals(1, promptsAfterInstall(25));
        assertEquals(1, promptsAfterInstall(48));
        awaitRequest(b -> b.contains("\"data\":{\"\":\"\"}"));
        // only once
        server.clear();
        new DelayedPromptScheduler().start();
        settle();
        assertEquals(0, prompts());
        assertEquals(0, promptsAfterInstall(49));
        // no install time yet (a first run): it is stored, nothing shown
        server.clear();
        // A string under the install-time key makes checkAndPrompt act as on a first run: it
        // stores a fresh time, checked by getLong below, and shows nothing.
        SecurePrefs.putString("", "none");
        new DelayedPromptScheduler().checkAndPrompt();
        settle();
        assertEquals(0, prompts());
        assertTrue(SecurePrefs.getLong("", 0L) > 0L);
    }

    @Test
    public void showPromptShowsOncePerScheduler() throws Exception {
        settle();
        server.clear();
        DelayedPromptScheduler scheduler = new DelayedPromptScheduler();
        // The second call on the same scheduler is suppressed, but a new scheduler shows again, so
        // the once-only guard belongs to each instance.
        scheduler.showPrompt();
        scheduler.showPrompt();
        settle();
        assertEquals(1, prompts());
        new DelayedPromptScheduler().showPrompt();
        settle();
        assertEquals(2, prompts());
    }

    @Test
    public void launchesCountTowardsThePrompt() {
        // AdState is shared across tests, so it is saved here and restored in finally.
        boolean started = AdState.isStarted();
        try {
            DelayedPromptScheduler scheduler = new DelayedPromptScheduler();
            AdState.setStarted(true);
            // With 0 stored, hasEnoughLaunches is true while AdState is started and false once it
            // is not.
            SecurePrefs.putInt("", 0);
            assertTrue(scheduler.hasEnoughLaunches());
            AdState.setStarted(false);
            assertFalse(scheduler.hasEnoughLaunches());

            // recordLaunch makes it true again while AdState is still not started.
            new EngagementTracker().recordLaunch();
            assertTrue(scheduler.hasEnoughLaunches());
            // Storing 1 under the same key turns it false again.
            SecurePrefs.putInt("", 1);
            assertFalse(scheduler.hasEnoughLaunches());
        } finally {
            AdState.setStarted(started);
        }
    }
}
