/*
 * Connects a Play Billing client to the inherited purchase handling. queryProductDetails records
 * product ids by type, asks the client for details, caches them in the shared productDetails map
 * and passes the ids to the listener. launchPurchaseFlow depends on that cache: it looks up the
 * sku, stores it as the pending product and hands off to startPurchaseFlow, which builds the flow
 * params and opens the billing screen. connect queries existing purchases and passes copies to
 * restorePurchases, which feeds them to handlePurchases, as onPurchasesUpdated does for new ones.
 * Each purchase attempt is reported to EventReporter with its price and currency.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;

import app.crypto.DebugLog;
import text.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 会员实现
 */
public class PlayBillingManager extends PurchaseHandler {

    /**
     * Stores the client and both callbacks in inherited fields; a null billingClient makes connect
     * and restorePurchases return early, while the other methods call it without a check.
     */
    public PlayBillingManager(BillingClient billingClient, PurchaseListener callback,
                              BillingListener listener) {
        this.billingClient = billingClient;
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * Copies the set into a new list in the set's iteration order, so an empty set yields an empty
     * list and the caller's set is left unchanged.
     */
    private List<String> toList(Set<String> skus) {
        List<String> skuList = new ArrayList<>();
        for (Iterator<String> iterator = skus.iterator();
             iterator.hasNext(); ) {
            String next = iterator.next();
            skuList.add(next);
        }
        return skuList;
    }

    private void notifyProductDetails(BillingResult billingResult, String productType,
                                      List<ProductDetails> productDetailsList) {
        // Nothing is passed on when the query failed or found no products; with an OK code the
        // list must be non-null, since isEmpty is called on it.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) return;
        boolean isSub = Strings.decode("", "").equals(productType);

        // Collects only the product ids in list order, e.g. details for ids a and b give the array
        // {a, b}.
        String[] strings = new String[productDetailsList.size()];
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails productDetails = productDetailsList.get(i);
            strings[i] = productDetails.getProductId();
        }
        // With no listener the result is dropped after this work.
        if (listener != null)
            listener.onProductsResult(billingResult, isSub, strings);
    }

    /**
     * A success is reported under keyPrice with no error text, and a failure under keyQuantity
     * with err and then resetPending. The price is converted from micros, e.g. 1990000 becomes
     * 1.99. Any exception, including one from resetPending, is printed and swallowed so reporting
     * does not fail the purchase call.
     */
    private void reportPurchaseEvent(String sku, long price, boolean success, String err) {
        try {
            String paramKey = success ? EventReporter.keyPrice : EventReporter.keyQuantity;
            String paramStr = success ? null : err;
            EventReporter.reportEvent(paramKey, paramStr, sku, isSubscription(sku) ? Strings.decode("", "") : Strings.decode("", ""), price, null, 
                    getFinalPriceMicros(sku) / 1e6D, getCurrencyCode(sku), 0.0, null, null);
            if (!success) resetPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean startPurchaseFlow(Activity activity, ProductDetails productDetails,
                                     String userId, long price) {
        // A missing details object is reported as a failed attempt against pendingProductId, which
        // launchPurchaseFlow sets just before calling here.
        if (productDetails == null) {
            reportPurchaseEvent(pendingProductId, price, false, 
                    EventReporter.buildStringJson(Strings.decode("", "")));
            return false;
        }
        // A client that is not ready returns false without reporting an event or resetting pending
        // state.
        if (!billingClient.isReady()) {
            DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
            return false;
        }
        DebugLog.verbose(Strings.decode("", ""), Strings.decode("", "") + userId + Strings.decode("", "") + price);

        // The flow holds exactly one product.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());

        // userId goes in as the account id and the JSON from buildProfileJson(price) as the
        // profile id.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(userId)
                .setObfuscatedProfileId(buildProfileJson(price))
                .build();

        // launchBillingFlow only opens the billing screen; the purchase itself arrives later
        // through onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        boolean success = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        // The launch outcome is reported with its response code and debug message; a non-OK code
        // also resets pending state inside reportPurchaseEvent.
        reportPurchaseEvent(pendingProductId, price, success,
                EventReporter.buildIntJson(result.getResponseCode(), result.getDebugMessage()));
        // Set after every launch that reached the client, whatever its outcome.
        queryPending = true;
        return success;
    }

    @Override
    void connect() {
        // Without a client nothing is queried; otherwise owned purchases of one product type are
        // fetched asynchronously.
        if (billingClient == null) return;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(
                        Strings.decode("", ""))
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> list) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Each purchase is rebuilt from its original JSON and signature,
                                // so later handling works on new Purchase objects; a parse failure
                                // throws and the catch below drops the whole batch.
                                final List<Purchase> purchases = new ArrayList<>();
                                for (final Purchase purchase : list) {
                                    purchases.add(new Purchase(purchase.getOriginalJson(), purchase.getSignature()));
                                }
                                DebugLog.debug(Strings.decode("", ""), Strings.decode("", "")
                                        + billingResult.getResponseCode() + Strings.decode("", "") + purchases);
                                // restorePurchases checks again that the client is ready before
                                // handling the copies.
                                restorePurchases(purchases);
                            } else {
                                // A failed query is only logged; there is no retry.
                                DebugLog.debug(Strings.decode("", ""),
                                        String.format(Strings.decode("",
                                                        ""),
                                                billingResult.getResponseCode(),
                                                billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // New purchases are handled with the flag false, whereas restorePurchases passes true.
        handlePurchases(billingResult, purchases, false);
    }

    @Override
    public void queryProductDetails(String productType, Set<String> skus) {
        // The ids are recorded in the subscription or in-app set before the query runs, so they
        // stay recorded even when it fails.
        if (TextUtils.equals(Strings.decode("", ""), productType)) {
            subscriptionProducts.addAll(skus);
        } else {
            inAppProducts.addAll(skus);
        }

        SkuDetailsParams.newBuilder()
                .setSkusList(toList(skus))
                .setType(productType);

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String s : skus) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(s)
                    .setProductType(productType)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();


        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {
                        // The list is read before the response code is checked, so
                        // queryProductDetailsResult must be non-null even on failure.
                        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (productDetailsList != null) {
                                // The map is written under its own lock, the same one
                                // launchPurchaseFlow holds for its lookup; a repeated product id
                                // replaces the earlier entry. The loop variable hides the field,
                                // which is why the map is reached through PlayBillingManager.this.
                                synchronized (productDetails) {
                                    for (ProductDetails productDetails : productDetailsList) {
                                        DebugLog.debug(Strings.decode("", ""),
                                                Strings.decode("", "") + productDetails);
                                        PlayBillingManager.this.productDetails.put(productDetails.getProductId(), productDetails);
                                    }
                                }
                            }
                        }
                        // Called for failed queries too; notifyProductDetails discards non-OK
                        // results itself.
                        notifyProductDetails(billingResult, productType, productDetailsList);
                    }
                }
        );


    }

    @Override
    public boolean launchPurchaseFlow(Activity activity, String sku, String useId, long price,
                                      String subscribe, String line) {
        // An event is reported on every call before the sku is checked, so attempts with unknown
        // skus are counted as well.
        EventReporter.reportEvent(EventReporter.keyOrderId, 
                null, sku, isSubscription(sku) ? Strings.decode("", "") : Strings.decode("", ""), price, null, getFinalPriceMicros(sku) / 1e6D,
                getCurrencyCode(sku), 0.0, null, null);
        synchronized (productDetails) {
            // Only skus cached by an earlier queryProductDetails can be bought; the pending id and
            // price are set first because startPurchaseFlow reports against pendingProductId.
            if (productDetails.containsKey(sku)) {
                pendingProductId = sku;
                pendingId = price;
                return startPurchaseFlow(activity, productDetails.get(sku), useId, price);
            } else {
                // An unknown sku counts as a failed attempt, which also resets pending state.
                reportPurchaseEvent(sku, price, false,
                        EventReporter.buildStringJson(Strings.decode("",
                                "")));
                return false;
            }
        }
    }

    public void restorePurchases(List<Purchase> purchases) {
        // Purchases are dropped with only a log line when the client is missing or not ready.
        if (billingClient == null || !billingClient.isReady()) {
            DebugLog.debug(Strings.decode("", ""), Strings.decode("",
                                                                  ""));
            return;
        }
        DebugLog.debug(Strings.decode("", ""), Strings.decode("", ""));
        // Restored purchases have no flow result, so an OK result is built for them and
        // handlePurchases gets true where onPurchasesUpdated passes false.
        BillingResult.Builder result = BillingResult.newBuilder();
        result.setResponseCode(BillingClient.BillingResponseCode.OK);
        handlePurchases(result.build(), purchases, true);
    }
}
