/*
 * Sends buffered purchase events once the billing connection has queried existing purchases.
 * initialize uses reflection to check that the billing library's Purchase class exists. If the
 * shared BillingConnection is connected, it then queries in-app purchase history or current
 * purchases, each with a runnable that later calls flush. flush delegates to sendAndClearEvents,
 * which sends the connection's events with their names and then empties the events list. Each
 * method returns early when CrashGuard disables it and logs any Throwable instead of throwing it.
 */
package billing;

import android.content.Context;

import androidx.annotation.RestrictTo;

import app.entry.EntryPoint;
import app.guard.CrashGuard;

import org.jetbrains.annotations.NotNull;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class PurchaseTracker {

    @NotNull
    public static final PurchaseTracker instance = new PurchaseTracker();

    private static final String purchaseClassName = "com.android.billingclient.api.Purchase";

    private PurchaseTracker() {

    }

    @EntryPoint
    public final static void initialize(@NotNull Context context) {
        if (!CrashGuard.isDisabled(PurchaseTracker.class)) {
            try {
                // Nothing is queried when the billing library is not on the classpath.
                if (ReflectionUtils.findClass(purchaseClassName) != null) {
                    BillingConnection.Companion companion = BillingConnection.instance;
                    BillingConnection connection = companion.getConnection(context);

                    if (connection != null && companion.getConnected().get()) {
                        // History is queried when in-app is enabled and current purchases
                        // otherwise; the return ensures only one query runs.
                        if (BillingUtils.isInAppEnabled()) {
                            connection.queryPurchaseHistory("inapp", FlushRunnable.instance);
                            return;
                        }

                        connection.queryPurchases("inapp", RetryFlushRunnable.instance);
                    }
                }

            } catch (Throwable error) {
                CrashGuard.logError(error, PurchaseTracker.class);
            }
        }
    }

    public static final void flush(PurchaseTracker tracker) {
        if (CrashGuard.isDisabled(PurchaseTracker.class)) {
            return;
        }

        try {
            tracker.sendAndClearEvents();
        } catch (Throwable error) {
            CrashGuard.logError(error, PurchaseTracker.class);
        }
    }

    private final void sendAndClearEvents() {
        if (CrashGuard.isDisabled(this)) {
            return;
        }

        try {
            BillingConnection.Companion companion = BillingConnection.instance;
            BillingUtils.sendEvents(companion.getEvents(), companion.getEventNames());
            // Events are cleared only after sending returns without throwing, so a failed send
            // leaves them for the next flush.
            companion.getEvents().clear();

            return;
        } catch (Throwable error) {
            CrashGuard.logError(error, this);
            return;
        }
    }

}
