/*
 * Base class for Google Play Billing purchase handling. Subclasses implement connection, purchase
 * launch, product queries and purchase updates, and route billing results into handlePurchases.
 * The pending fields describe the purchase in flight. A failed result reports them as an event and
 * clears them, while a successful one passes each purchased item to handlePurchase, which reports
 * it and notifies the PurchaseListener. The price, currency and type lookups all read the shared
 * productDetails map under that map's own lock, and give empty strings or zero when a product has
 * no details.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import app.crypto.DebugLog;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import text.Strings;

public abstract class PurchaseHandler {
    /**
     * Listener told of finished and acknowledged purchases; each call to it is skipped when it is
     * null, though subscription events are still reported.
     */
    protected PurchaseListener callback;
    protected final String logTag = Strings.decode("", "");
    protected BillingClient billingClient;
    protected BillingListener listener;
    /**
     * Gates failure reporting in handlePurchases: a failed result reports the pending purchase
     * only while this is true, and any failed result sets it back to false.
     */
    protected boolean queryPending = false;
    // storage for the products
    protected final Set<String> inAppProducts = new HashSet<String>();
    /**
     * Fallback for isSubscription when a product has no cached details: membership here marks the
     * product as a subscription.
     */
    protected final Set<String> subscriptionProducts = new HashSet<String>();
    /**
     * The pending fields describe one purchase in flight, with null and -1 meaning none, as
     * restored by resetPending; they fill the failure event, and pendingId is also the profile id
     * sent for one-time purchases.
     */
    protected String pendingProductId = null;
    protected long pendingId = -1L;
    protected String pendingOfferToken = null;
    protected String pendingPurchaseToken = null;
    // storage for the product details
    protected final Map<String, ProductDetails> productDetails = new HashMap<String, ProductDetails>();
    /**
     * Profile ids whose subscription purchase was already reported or acknowledged; a TRUE entry
     * stops repeat events and repeat onPurchaseAcknowledged calls for that profile, and this class
     * never removes entries.
     */
    protected final Map<Long, Boolean> acknowledged = new HashMap<Long, Boolean>();

    abstract void connect();

    abstract boolean launchPurchaseFlow(Activity activity, String productId, String accountId, long profileId,
                                 final String basePlanId, String offerId);

    /**
     * Response code 0 (BillingResponseCode.OK) with a non-null list sends each purchase to
     * handlePurchase in order; any other code, or OK with a null list, takes the failure path.
     * restored is passed through unchanged and only suppresses the subscription purchase event.
     */
    protected void handlePurchases(final BillingResult billingResult, final java.util.List<Purchase> purchases, boolean restored) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                this.handlePurchase(billingResult, purchase, restored);
            }
        } else {
            if (this.queryPending) {
                // The payload combines the response code and the library's debug message; it is
                // logged even when no product is pending.
                final String message = EventReporter.buildIntJson(responseCode, billingResult.getDebugMessage());
                DebugLog.debug(this.logTag, message);
                if (!TextUtils.isEmpty(this.pendingProductId)) {
                    // Prices are turned from micros into currency units, e.g. 4990000 micros
                    // becomes 4.99; a product with no cached details reports 0 for both prices and
                    // an empty currency.
                    EventReporter.reportEvent(
                            EventReporter.keySource, message, this.pendingProductId, this.isSubscription(this.pendingProductId) ? Strings.decode("", "") : Strings.decode("", ""),
                            this.pendingId, null, this.getFirstPriceMicros(this.pendingProductId) / 1000000.0,
                            this.getCurrencyCode(this.pendingProductId), this.getFinalPriceMicros(this.pendingProductId) / 1000000.0,
                            this.pendingOfferToken, this.pendingPurchaseToken);
                }
            }
            // Clearing on every failure keeps stale pending data out of the next failure report
            // and out of the pendingId used by the next one-time purchase event.
            this.queryPending = false;
            this.resetPending();

            DebugLog.error(this.logTag, Strings.decode("", "") + responseCode);
        }
    }

    /**
     * Asks the client about a fixed feature string; true only for an OK response, and false
     * without a client.
     */
    protected boolean isSubscriptionSupported(BillingClient billingClient) {
        if (billingClient == null) {
            return false;
        } else {
            BillingResult billingResult = billingClient.isFeatureSupported(Strings.decode("", ""));
            return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        }
    }

    abstract void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

    public abstract void queryProductDetails(final String productType, final Set<String> productIds);

    /**
     * Only purchase state 1 (Purchase.PurchaseState.PURCHASED) is handled, so pending and
     * unspecified purchases are ignored. Both branches need account identifiers with a non-empty
     * account id before any event is reported.
     */
    private void handlePurchase(BillingResult billingResult, final Purchase purchase, boolean restored) {
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == 1) {
            if (this.isSubscriptionPurchase(purchase)) {
                AccountIdentifiers accountIdentifier = purchase.getAccountIdentifiers();
                // Without an account id the subscription is neither reported nor passed to the
                // listener.
                if (accountIdentifier != null && !TextUtils.isEmpty(accountIdentifier.getObfuscatedAccountId())) {
                    // The profile id is read from JSON in the profile id field; -1 means it was
                    // missing or unparsable, and then no event is sent and the pending state is
                    // kept.
                    long profileId = this.parseProfileId(accountIdentifier.getObfuscatedProfileId());
                    // acked is read once, before this call changes the map, so the listener checks
                    // below see the state from before any report made here.
                    boolean acked = this.acknowledged.containsKey(profileId) && Boolean.TRUE.equals(this.acknowledged.get(profileId));
                    if (!TextUtils.isEmpty(this.getProductId(purchase)) && profileId != -1L) {
                        // Restored purchases and already recorded profiles skip the event;
                        // otherwise the final price is reported, with 0.0 in the second price slot
                        // and no tokens.
                        if (!acked && !restored) {
                            EventReporter.reportEvent(
                                    EventReporter.purchaseEventName, null, this.getProductId(purchase),
                                    Strings.decode("", ""),
                                    profileId, purchase.getOrderId(),
                                    this.getFinalPriceMicros(this.getProductId(purchase)) / 1000000.0,
                                    this.getCurrencyCode(this.getProductId(purchase)), 0.0,
                                    null, null);
                            this.acknowledged.put(profileId, Boolean.TRUE);
                        }

                        this.resetPending();
                    }

                    // For subscriptions the listener gets finished with false, and the
                    // acknowledgment hook only the first time per profile, after which the profile
                    // is marked.
                    if (this.callback != null) {
                        this.callback.onPurchaseFinished(billingResult, purchase, false);
                        if (!acked) {
                            this.callback.onPurchaseAcknowledged(purchase);
                            this.acknowledged.put(profileId, Boolean.TRUE);
                        }
                    }

                    DebugLog.verbose(this.logTag, Strings.decode("", "") + purchase.getOriginalJson());
                }
            } else {
                // For one-time products the acknowledgment hook runs before the account check, so
                // it fires even when no event is reported.
                if (this.callback != null) {
                    this.callback.onPurchaseAcknowledged(purchase);
                }

                DebugLog.verbose(this.logTag, Strings.decode("", "") + purchase.getOriginalJson());
                AccountIdentifiers accountIdentifier = purchase.getAccountIdentifiers();
                if (accountIdentifier != null && !TextUtils.isEmpty(accountIdentifier.getObfuscatedAccountId())) {
                    if (this.callback != null) {
                        // This event uses pendingId as the profile id, unlike the subscription
                        // branch, and is sent only when a listener is set and the first product id
                        // is non-empty.
                        if (!TextUtils.isEmpty(this.getProductId(purchase))) {
                            EventReporter.reportEvent(
                                    EventReporter.purchaseEventName, null, this.getProductId(purchase),
                                    Strings.decode("", ""),
                                    this.pendingId, purchase.getOrderId(),
                                    this.getFinalPriceMicros(this.getProductId(purchase)) / 1000000.0,
                                    this.getCurrencyCode(this.getProductId(purchase)), 0.0,
                                    null, null);

                            this.resetPending();
                        }

                        this.callback.onPurchaseAcknowledged(purchase);
                        // finished is passed true here, where the subscription branch passes
                        // false.
                        this.callback.onPurchaseFinished(billingResult, purchase, true);
                    }

                    DebugLog.verbose(this.logTag, Strings.decode("", "") + purchase.getOriginalJson());
                }
            }

            DebugLog.debug(this.logTag, Strings.decode("", "") + purchase + Strings.decode("", "") + purchase.getSignature() + purchase.isAutoRenewing());
        }
    }

    /**
     * Only the first product decides the type; an empty list counts as not a subscription.
     */
    private boolean isSubscriptionPurchase(Purchase purchase) {
        List<String> products = purchase.getProducts();
        return !products.isEmpty() ? this.isSubscription(products.get(0)) : false;
    }


    /**
     * Cached details decide first, by comparing their product type with a fixed type string;
     * products without details fall back to the subscriptionProducts set. The lock is reentrant,
     * so price getters already holding it can call this.
     */
    public boolean isSubscription(String productId) {
        synchronized(this.productDetails) {
            return this.productDetails.containsKey(productId) ? TextUtils.equals((this.productDetails.get(productId)).getProductType(), Strings.decode("", "")) : this.subscriptionProducts.contains(productId);
        }
    }

    /**
     * Returns the pending fields to their empty markers; queryPending is left to the caller.
     */
    protected void resetPending() {
        this.pendingProductId = null;
        this.pendingId = -1L;
        this.pendingOfferToken = null;
        this.pendingPurchaseToken = null;
    }

    /**
     * Unlike getProductId, this does not check for a null purchase and returns an empty first id
     * as is.
     */
    public String getFirstProductId(Purchase purchase) {
        List<String> products = purchase.getProducts();
        return !products.isEmpty() ? products.get(0) : null;
    }

    /**
     * Display price of the first pricing phase of the first subscription offer, or of the one-time
     * offer. Empty when there are no details, no offers, or when the first offer has no phases.
     */
    public String getFormattedPrice(String productId) {
        synchronized(this.productDetails) {
            if (this.productDetails.containsKey(productId)) {
                ProductDetails productDetails = this.productDetails.get(productId);
                if (productDetails != null) {
                    if (this.isSubscription(productId)) {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                        if (offerDetails != null && offerDetails.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhases.isEmpty()) {
                                ProductDetails.PricingPhase phase = pricingPhases.get(0);
                                return phase.getFormattedPrice();
                            }
                        } else {
                            return "";
                        }
                    } else {
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        }
                    }
                }
            }

            return "";
        }
    }

    /**
     * Same lookup as getFormattedPrice, but it takes the last phase of the first offer.
     */
    public String getFormattedFinalPrice(String productId) {
        synchronized(this.productDetails) {
            if (this.productDetails.containsKey(productId)) {
                ProductDetails productDetails = this.productDetails.get(productId);
                if (productDetails != null) {
                    if (this.isSubscription(productId)) {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                        if (offerDetails != null && offerDetails.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhases.isEmpty()) {
                                ProductDetails.PricingPhase phase = pricingPhases.get(pricingPhases.size() - 1);
                                return phase.getFormattedPrice();
                            }

                            // Reached only when the first offer has no phases: the first offer
                            // with an empty offer id, a base plan in Play Billing, supplies its
                            // first phase.
                            for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                                if (TextUtils.isEmpty(offerDetail.getOfferId())) {
                                    List<ProductDetails.PricingPhase> phases = offerDetail.getPricingPhases().getPricingPhaseList();
                                    if (!phases.isEmpty()) {
                                        return phases.get(0).getFormattedPrice();
                                    }
                                }
                            }
                        } else {
                            return "";
                        }
                    } else {
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        }
                    }
                }
            }

            return "";
        }
    }

    /**
     * Encodes a profile id as a JSON object under keyUserId; 0 gives an empty object, which
     * parseProfileId reads back as -1, and an exception while building gives an empty string.
     */
    protected String buildProfileJson(long profileId) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (profileId != 0L) {
                jsonObject.put(EventReporter.keyUserId, profileId);
            }

            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverse of buildProfileJson: an object with keyUserId 42 parses to 42, while malformed JSON
     * or a missing key gives -1 because any exception is swallowed.
     */
    private long parseProfileId(String obfuscatedProfileId) {
        long profileId = -1L;

        try {
            JSONObject profileJson = new JSONObject(obfuscatedProfileId);
            profileId = profileJson.optLong(EventReporter.keyUserId, -1L);
        } catch (Exception e) {
        }

        return profileId;
    }

    /**
     * Currency of the one-time offer, or of the first phase of the first subscription offer; empty
     * when the details are absent or null or no such offer or phase exists.
     */
    public String getCurrencyCode(String productId) {
        synchronized(this.productDetails) {
            if (this.productDetails.containsKey(productId)) {
                ProductDetails productDetails = this.productDetails.get(productId);
                if (productDetails == null) {
                } else if (!this.isSubscription(productId)) {
                    return productDetails.getOneTimePurchaseOfferDetails() == null ? "" : productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                } else {
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> pricingPhases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                        if (!pricingPhases.isEmpty()) {
                            ProductDetails.PricingPhase phase = pricingPhases.get(0);
                            return phase.getPriceCurrencyCode();
                        }
                    }
                }
            }
            return "";
        }
    }

    /**
     * Price in micros of the first subscription phase or of the one-time offer, and 0 when
     * unknown; handlePurchases sends it as the first price of failure events.
     */
    public long getFirstPriceMicros(String productId) {
        synchronized(this.productDetails) {
            if (this.productDetails.containsKey(productId)) {
                ProductDetails productDetails = this.productDetails.get(productId);
                if (productDetails != null) {
                    if (this.isSubscription(productId)) {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                        if (offerDetails != null && offerDetails.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhases.isEmpty()) {
                                ProductDetails.PricingPhase phase = pricingPhases.get(0);
                                return phase.getPriceAmountMicros();
                            }
                        }
                    } else {
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            return productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                        }
                    }
                }
            }

            return 0L;
        }
    }

    /**
     * Last-phase subscription price or one-time price, as used in purchase events.
     */
    public long getFinalPriceMicros(String productId) {
        return getPriceMicros(productId, false);
    }

    // For subscriptions: the highest phase price when highestPrice is set, else the last phase price.
    public long getPriceMicros(String productId, boolean highestPrice) {
        synchronized(this.productDetails) {
            if (this.productDetails.containsKey(productId)) {
                ProductDetails productDetails = this.productDetails.get(productId);
                if (productDetails != null) {
                    if (!this.isSubscription(productId)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            return productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                        }
                    } else {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                        if (offerDetails != null && offerDetails.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhases.isEmpty()) {
                                long result = 0L;
                                // Starting at 0, phases priced 0 never win. E.g. phases 0, 4990000
                                // and 2990000 give 4990000 here, and 2990000 as the last phase.
                                if (highestPrice) {
                                    for (ProductDetails.PricingPhase phase : pricingPhases) {
                                        if (phase.getPriceAmountMicros() > result) {
                                            result = phase.getPriceAmountMicros();
                                        }
                                    }
                                } else {
                                    result = pricingPhases.get(pricingPhases.size() - 1).getPriceAmountMicros();
                                }

                                return result;
                            }

                            // Reached only when the first offer has no phases: the first offer
                            // with an empty offer id supplies its first phase price.
                            for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                                if (TextUtils.isEmpty(offerDetail.getOfferId())) {
                                    List<ProductDetails.PricingPhase> phases = offerDetail.getPricingPhases().getPricingPhaseList();
                                    if (!phases.isEmpty()) {
                                        return phases.get(0).getPriceAmountMicros();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return 0L;
        }
    }

    protected JSONArray parseProductsJson(String productId) {
        return null;
    }

    /**
     * Returns null for a null purchase, an empty product list or an empty first id, so a caller
     * only needs a TextUtils.isEmpty check.
     */
    protected String getProductId(Purchase purchase) {
        if (purchase == null) {
            return null;
        } else {
            List<String> products = purchase.getProducts();
            if (products.isEmpty()) {
                return null;
            } else {
                String productId = products.get(0);
                if (TextUtils.isEmpty(productId)) {
                    return null;
                }

                return productId;
            }
        }
    }
}
