/*
 * Receives purchase outcomes: a finished purchase with its result and success flag, or an
 * acknowledged purchase.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase, boolean success);

    void onPurchaseAcknowledged(Purchase purchase);
}
