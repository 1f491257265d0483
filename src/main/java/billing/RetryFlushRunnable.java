/*
 * Same flush as the history callback, but handed to the current-purchases query; it skips when
 * CrashGuard disables it and logs any thrown error.
 */
package billing;

import app.guard.CrashGuard;

final class RetryFlushRunnable implements Runnable {
    public static final RetryFlushRunnable instance = new RetryFlushRunnable();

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
