package app.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Listen for loaded product details
 */
public interface BillingListener {
    /**
     * Called when product details were loaded.
     *
     * @param billingResult The result of the query
     * @param primaryType Whether the products are of the first of the two queried product types
     * @param productIds List of product IDs
     */
    void onProductsResult(final BillingResult billingResult, boolean primaryType, String[] productIds);
}
