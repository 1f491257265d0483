/*
 * Shared runnable that flushes tracked purchase events through PurchaseTracker, skipping when
 * CrashGuard disables it and logging any thrown error.
 */
package billing;

import app.guard.CrashGuard;

final class FlushRunnable implements Runnable {
    public static final FlushRunnable instance = new FlushRunnable();

    @Override
    public final void run() {
        if (CrashGuard.isDisabled(this)) {
            return;
        }

        try {
            PurchaseTracker.flush(PurchaseTracker.instance);
        } catch (Throwable error) {
            CrashGuard.logError(error, this);
        }
    }

}
