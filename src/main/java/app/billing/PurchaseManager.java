/*
 * Wraps a Google Play BillingClient so the app can load product details, start purchases and
 * restore existing purchases. queryProductDetails caches each returned ProductDetails by product
 * ID in the shared productDetails map, always synchronizing on it, and tells the BillingListener
 * which IDs arrived. launchPurchaseFlow reads that cache, records the pending purchase fields and
 * calls launchFlow, which picks an offer token and opens the billing screen. A product must
 * therefore be queried successfully before it can be bought; otherwise the attempt is only logged
 * as a failure. connect and onPurchasesUpdated both pass purchases to handlePurchases, marked as
 * restored or live respectively.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import text.Strings;
import app.crypto.AppUtils;
import app.crypto.DebugLog;

/**
 * Queries products and purchases through the {@link BillingClient}
 * and launches the purchase flow.
 */
public class PurchaseManager extends PurchaseHandler {


    /**
     * Keeps the client and both callbacks; listener may be null because notifyProductDetails
     * checks it before use.
     */
    public PurchaseManager(BillingClient billingClient, PurchaseListener callback, BillingListener listener) {
        this.billingClient = billingClient;
        this.callback = callback;
        this.listener = listener;
    }


    /**
     * Returns true only when launchBillingFlow answers OK. Missing details are logged as a failed
     * purchase, but a client that is not ready just returns false without reporting an event. For
     * subscriptions an offer token is chosen in three passes of decreasing precision; in-app
     * products need none.
     */
    private boolean launchFlow(Activity activity, String productId, ProductDetails productDetails,
                               String accountId, long profileId, String basePlanId, String offerId) {
        boolean success = false;
        if (productDetails == null) {
            logPurchase(productId, profileId, false,
                    EventReporter.buildStringJson(Strings.a("", "")), basePlanId, offerId);
            return success;
        }
        if (!billingClient.isReady()) {
            DebugLog.verbose(Strings.a("", ""), Strings.a("", ""));
            return success;
        }
        DebugLog.verbose(Strings.a("", ""), Strings.a("", "") + accountId + Strings.a("", "") + profileId);
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        //only subscriptions have offers
        if (isSubscription(productId)) {
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            if (offers != null && offers.size() > 0) {
                BillingFlowParams.ProductDetailsParams params;
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    // An offer matches when its base plan equals basePlanId and either both offer
                    // IDs are empty (null or "") or they are equal. Example: basePlanId "monthly"
                    // with offerId null picks the first offer with base plan "monthly" and no
                    // offer ID.
                    if (TextUtils.equals(offer.getBasePlanId(), basePlanId) &&
                        ((TextUtils.isEmpty(offer.getOfferId()) && TextUtils.isEmpty(offerId)) || TextUtils.equals(offer.getOfferId(), offerId))) {
                        params = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offer.getOfferToken())
                                .build();
                        productDetailsParamsList.add(params);
                        break;
                    }
                }

                // fall back to the base plan without an offer
                if (productDetailsParamsList.isEmpty()) {
                    // Second pass, used when the requested offerId was not found: take the plain
                    // base plan of the same basePlanId, ignoring offerId.
                    for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                        if (TextUtils.equals(offer.getBasePlanId(), basePlanId) && TextUtils.isEmpty(offer.getOfferId())) {
                            params = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offer.getOfferToken())
                                    .build();
                            productDetailsParamsList.add(params);
                            break;
                        }
                    }
                }

                // last resort: the first offer of the product
                if (productDetailsParamsList.isEmpty()) {
                    // Reached when no offer has the requested base plan, so the first listed offer
                    // is used whatever its plan; offers is known to be non-empty here.
                    params = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build();
                    productDetailsParamsList.add(params);
                }
            }
        } else {
            // In-app products are launched from their details alone, without an offer token.
            BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();
            productDetailsParamsList.add(params);
        }

        // Only possible for a subscription whose offer list is null or empty.
        if (productDetailsParamsList.isEmpty()) {
            DebugLog.verbose(Strings.a("", ""), Strings.a("", ""));
            return success;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(buildProfileJson(profileId))
                .build();
        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            success = true;
        }

        // The response code and debug message are reported for both outcomes; a failure also
        // resets the pending fields inside logPurchase.
        logPurchase(productId, profileId, success,
                EventReporter.buildIntJson(billingResult.getResponseCode(), billingResult.getDebugMessage()), basePlanId, offerId);
        // Set after every attempt that reached launchBillingFlow, successful or not.
        queryPending = true;
        return success;
    }

    /**
     * Yields 0 when data is not valid JSON or lacks the user ID key, since every exception is
     * swallowed.
     */
    private long parseLongValue(String data) {
        long userId = 0;
        try {
            JSONObject jData = new JSONObject(data);
            userId = jData.optLong(EventReporter.keyUserId, 0);
        } catch (Exception ignored) {
        }

        return userId;
    }

    private void notifyProductDetails(BillingResult billingResult, String productType,
                                      List<ProductDetails> productDetailsList) {
        // The listener hears only about successful, non-empty answers; failures and empty results
        // are dropped silently.
        if ((billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) || productDetailsList.isEmpty()) {
            return;
        }

        // primaryType is true only when productType equals one fixed type string; any other type
        // reports false.
        boolean primaryType = Strings.a("", "").equals(productType);
        String[] ids = new String[productDetailsList.size()];
        for (int i = 0; i < productDetailsList.size(); i++) {
            ids[i] = productDetailsList.get(i).getProductId();
        }

        if (listener != null) {
            listener.onProductsResult(billingResult, primaryType, ids);
        }
    }

    /**
     * Get offer details of each subscription offer item
     *
     * @param productId ID of the subscription to get offer details
     * @return an array of the subscription's offers with their pricing details,
     *         or null if there are none or they could not be read
     */
    @Override
    public JSONArray parseProductsJson(String productId) {
        // Locked so that the details callback cannot write to the map while offers are being read.
        synchronized (productDetails) {
            if (!productDetails.containsKey(productId))
                return null;

            ProductDetails productDetails = this.productDetails.get(productId);
            if (productDetails == null || !isSubscription(productId))
                return null;

            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            JSONArray jProducts = new JSONArray();
            // A subscription without offers gives null rather than an empty array.
            if (offers == null || offers.size() <= 0)
                return null;

            try {
                JSONObject item;
                String offerId;
                for (ProductDetails.SubscriptionOfferDetails offer: offers) {
                    offerId = offer.getOfferId();

                    item = new JSONObject();

                    item.put(Strings.a("", ""), offer.getBasePlanId());
                    item.put(Strings.a("", ""), offerId);
                    item.put(Strings.a("", ""), offer.getOfferToken());

                    // Each item takes one price pair from the last pricing phase and one from the
                    // first, plus the first phase's currency. Example: phases [trial at 0, then
                    // 9990000 micros] give 9990000 from the last phase and 0 from the first; with
                    // a single phase both pairs are equal.
                    List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                    ProductDetails.PricingPhase finalPricingPhase = pricingPhases.get(pricingPhases.size() - 1);
                    if (pricingPhases.size() > 0) {
                        ProductDetails.PricingPhase firstPricingPhase = pricingPhases.get(0);
                        item.put(Strings.a("", ""), finalPricingPhase.getPriceAmountMicros());
                        item.put(Strings.a("", ""), finalPricingPhase.getFormattedPrice());
                        item.put(Strings.a("", ""), firstPricingPhase.getPriceAmountMicros());
                        item.put(Strings.a("", ""), firstPricingPhase.getFormattedPrice());
                        item.put(Strings.a("", ""), firstPricingPhase.getPriceCurrencyCode());
                    }
                    jProducts.put(item);
                }
            } catch (Exception itemException) {
                // Any failure on any offer discards the whole array, so callers get null rather
                // than a partial list.
                AppUtils.reportException(itemException);
                jProducts = null;
            }

            return jProducts;
        }
    }


    /**
     * Queries the existing purchases asynchronously and restores them.
     */
    @Override
    void connect() {
        // Without a client nothing is queried and no purchases are restored.
        if (billingClient == null) {
            DebugLog.verbose(Strings.a("", ""), Strings.a("", ""));
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(Strings.a("", "")).build(),
                new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                try {
                    int responseCode = billingResult.getResponseCode();
                    // A failed query is only logged; no purchases are handed on.
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        DebugLog.debug(Strings.a("", ""),
                                String.format(Strings.a("", ""), responseCode, billingResult.getDebugMessage()));
                        return;
                    }

                    if (purchases.isEmpty()) {
                        DebugLog.debug(Strings.a("", ""), Strings.a("", ""));
                        return;
                    }

                    // Each purchase is rebuilt from its original JSON and signature before being
                    // passed on.
                    List<Purchase> finalPurchases = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        finalPurchases.add(new Purchase(purchase.getOriginalJson(), purchase.getSignature()));
                    }

                    DebugLog.debug(Strings.a("", ""), Strings.a("", "") + billingResult + Strings.a("", "") + purchases);
                    // restorePurchases marks these as restored when it hands them to
                    // handlePurchases.
                    restorePurchases(finalPurchases);
                } catch (Exception e) {
                    AppUtils.reportException(e);
                }
            }
        });
    }


    /**
     * Passes updated purchases on for handling.
     *
     * @param billingResult result of the purchase update
     * @param purchases     the updated purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // The false flag marks these as live updates, unlike restorePurchases, which passes true.
        handlePurchases(billingResult, purchases, false);
    }


    /**
     * Queries the details of the given products and caches them.
     *
     * @param productType type of the products to query
     * @param ids a list of IDs which are used to identify products
     */
    @Override
    public void queryProductDetails(String productType, Set<String> ids) {
        // Returns before recording the IDs, so nothing is remembered while the client is missing
        // or disconnected.
        if (billingClient == null || !billingClient.isReady()) {
            DebugLog.verbose(Strings.a("", ""), Strings.a("", ""));
            return;
        }

        // IDs are filed as subscription or in-app products by comparing productType with one fixed
        // string; this happens before the empty check, which then skips a query that would have
        // nothing to ask for.
        if (Strings.a("", "").equals(productType)) {
            subscriptionProducts.addAll(ids);
        } else {
            inAppProducts.addAll(ids);
        }

        if (ids.isEmpty()) {
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId: ids) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 QueryProductDetailsResult queryProductDetailsResult) {
                // Only an OK answer fills the cache, but notifyProductDetails is called either way
                // and applies its own checks.
                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    synchronized (productDetails) {
                        for (ProductDetails productDetails: productDetailsList) {
                            DebugLog.debug(Strings.a("", ""), Strings.a("", "") + productDetails);
                            // PurchaseManager.this is needed because the loop variable shadows the
                            // productDetails map field.
                            PurchaseManager.this.productDetails.put(productDetails.getProductId(), productDetails);
                        }
                    }
                }

                notifyProductDetails(billingResult, productType, productDetailsList);
            }
        });
    }


    /**
     * Purchase an item
     *
     * @param activity activity that launch the purchase flow
     * @param productId    ID of the product to purchase
     */
    @Override
    public boolean launchPurchaseFlow(Activity activity, String productId, String accountId, long profileId,
                                      String basePlanId, String offerId) {
        String categoryData;
        String categoryKey;
        if (isSubscription(productId)) {
            categoryData = "";
            categoryKey = "";
        } else {
            categoryData = "";
            categoryKey = "";
        }
        // A start event is reported before the launch, with prices converted from micros to units:
        // 9990000 micros / 1000000.0 = 9.99.
        EventReporter.reportEvent(EventReporter.keyOrderId, null, productId, Strings.a(categoryData, categoryKey), profileId, null,
                getFirstPriceMicros(productId)/1000000.0, getCurrencyCode(productId),
                getFinalPriceMicros(productId)/1000000.0, basePlanId, offerId);
        boolean launch = false;
        // The pending fields are written under the same lock before launching; productId,
        // profileId, basePlanId and offerId are kept for later purchase handling.
        synchronized (productDetails) {
            if (productDetails.containsKey(productId)) {
                pendingProductId = productId;
                pendingId = profileId;
                pendingOfferToken = basePlanId;
                pendingPurchaseToken = offerId;
                launch = launchFlow(activity, productId, productDetails.get(productId),
                        accountId, profileId, basePlanId, offerId);
            } else {
                // An uncached product is reported as a failed purchase, which also resets the
                // pending fields.
                logPurchase(productId, profileId, false,
                        EventReporter.buildStringJson(Strings.a("", "")), basePlanId, offerId);
            }
        }

        return launch;
    }


    /**
     * Reports the result of launching the purchase flow
     *
     * @param productId Identifier of the product
     * @param amount Value passed on with the report
     * @param result Purchase flow launch result
     * @param data Purchase result data
     */
    public void logPurchase(String productId, long amount, boolean result, String data,
                            String basePlanId, String offerId) {
        try {
            // Success and failure are reported under different event keys, and the failure details
            // in data are dropped on success.
            String purchase = result ? EventReporter.keyPrice : EventReporter.keyQuantity;
            if (result)
                data = null;

            String categoryData;
            String categoryKey;
            if (isSubscription(productId)) {
                categoryData = "";
                categoryKey = "";
            } else {
                categoryData = "";
                categoryKey = "";
            }
            EventReporter.reportEvent(purchase, data, productId, Strings.a(categoryData, categoryKey), amount, null,
                    getFirstPriceMicros(productId)/1000000.0, getCurrencyCode(productId),
                    getFinalPriceMicros(productId)/1000000.0, basePlanId, offerId);

            // A failed launch must clear the pending purchase, so a later update is not matched to
            // it.
            if (!result)
                resetPending();
        } catch (Exception e) {
            // Reporting errors are printed and never stop the caller.
            e.printStackTrace();
        }
    }


    /**
     * Hands the given purchases over for handling as restored purchases.
     *
     * @param purchases List of {@link Purchase}
     */
    public void restorePurchases(List<Purchase> purchases) {
        // Without a client the purchases are ignored.
        if (billingClient == null) {
            DebugLog.debug(Strings.a("", ""), Strings.a("", ""));
            return;
        }

        DebugLog.debug(Strings.a("", ""), Strings.a("", ""));

        // handlePurchases receives a freshly built OK result together with the restore flag true.
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(BillingClient.BillingResponseCode.OK);
        handlePurchases(builder.build(), purchases, true);
    }
}
