/*
 * Wraps a Play Billing client in a lazily created singleton that starts connecting as soon as it
 * is built, and picks a PurchaseHandler implementation once setup succeeds. Product ids come from
 * a server inventory that is fetched each time the session moves to the background; they fill
 * subIds and inAppIds, which then drive product-detail queries on the handler. Handler callbacks
 * for history and purchases are posted to the main handler and only then touch shared fields.
 * Results go out as JSON strings to a CryptoCallback, and prices go to several analytics
 * reporters. A purchase is launched only after a server post returns an order id, and acknowledged
 * purchases are posted back through verifyPurchase.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.crypto.AppContext;
import app.crypto.DebugLog;
import app.crypto.DeviceInfo;
import app.crypto.DisplayUtils;
import app.crypto.SecurePrefs;

import app.network.ApiCallback;
import app.network.RequestManager;

import app.session2.ConnectionListener;
import app.session2.SessionManager;

import analytics2.AnalyticsTracker;
import analytics2.EventSender;

import app.tracking.ProductTracker;

import text.Strings;

import app.parser.JsonParser;

import app.callback.CryptoCallback;

import app.model.ProductDetailsResponse;
import app.model.ProductInfo;
import app.model.PurchaseRecord;
import app.model.SubscriptionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingManager {
    final private static String TAG = Strings.decode("", "");

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private volatile static BillingManager instance = null;

    /**
     * Last inventory parsed from a successful fetchDetails response; each new response replaces
     * it, and it stays null until the first one arrives.
     */
    private ProductDetailsResponse.Inventory inventory;
    /**
     * Null until onBillingSetupFinished reports OK, and a new handler replaces it after each later
     * successful setup; nearly every method returns early while it is null, so calls made before
     * setup are dropped rather than queued.
     */
    private PurchaseHandler store;
    private BillingClient billingClient;
    /**
     * Counts delayed reconnects scheduled after a disconnect; scheduling stops at 5, and a
     * successful setup resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Set while a startConnection call is pending so that connect cannot start a second attempt;
     * both connection callbacks clear it.
     */
    private boolean connecting = false;
    /**
     * Ids from every inventory fetch are added here and never removed; being a set, a repeated id
     * across fetches is stored once.
     */
    private final Set<String> subIds = new HashSet<>();
    private final Set<String> inAppIds = new HashSet<>();
    /**
     * Maps a product id to the decimal string of a numeric server field (needSub in
     * parseProducts); removeFromCache matches purchase tokens against these values and deletes the
     * matching entry.
     */
    private final Map<String, String> productToToken = new HashMap<>();
    /**
     * Maps the server's token string to the same decimal string; removeFromCache only reads it and
     * never removes from it.
     */
    private final Map<String, String> tokenToProduct = new HashMap<>();
    /**
     * Each flag becomes true on the first OK history callback of its kind and is never reset;
     * canPurchase needs both.
     */
    private boolean subsLoaded;
    private boolean inAppLoaded;

    /**
     * Moves history results onto the main thread before handleHistory runs. handleHistory ignores
     * non-OK codes itself, so the log here is the only trace of a failed query.
     */
    private final BillingListener historyListener = new BillingListener() {
        @Override
        public void onProductsResult(final BillingResult billingResult, final boolean isSubscription, final String[] skuList) {
            DisplayUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleHistory(billingResult, isSubscription, skuList);
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + isSubscription + Strings.decode("", "") + billingResult.getResponseCode() + Strings.decode("", "") + billingResult.getDebugMessage());
                    }
                }
            });
        }
    };

    /**
     * Receives all JSON results; parseProducts calls it without a null check, so setListener2 must
     * run before onInAppResponse or onSubsResponse deliver any entries.
     */
    private CryptoCallback listener;

    /**
     * Posts a purchase record to one of two server paths, chosen by isSubscription. It stops
     * early, with only a log line, when the saved timestamp is -1, the saved channel is empty or
     * the body is empty. A failed request is only logged.
     */
    private void verifyPurchase(boolean isSubscription, String postJSON) {
        long id = DeviceInfo.getSavedTimestamp();
        String hs = DeviceInfo.getSavedChannel();
        if (id == -1 || TextUtils.isEmpty(hs)) {
            DebugLog.error(TAG, Strings.decode("", "")  + id + Strings.decode("", "") + hs);
            return;
        }
        if (TextUtils.isEmpty(postJSON)) {
            DebugLog.error(TAG, Strings.decode("", ""));
            return;
        }
        RequestManager manager = RequestManager.getInstance();
        String path = isSubscription ? Strings.decode("", "") : Strings.decode("", "");
        manager.post(postJSON, path, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    TextUtils.isEmpty(response);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Request request, int statusCode, String errorMsg) {
                DebugLog.error(Strings.decode("", ""), Strings.decode("", "") + statusCode + Strings.decode("", "") + errorMsg);
            }
        });
    }

    /**
     * Turns a server product array into a compact JSON array for the listener, records the id
     * mappings and reports one level event per accepted product. Each entry sits in its own try
     * block, so a malformed entry is skipped and the rest are still handled. A null or empty array
     * returns before anything is built, and the listener is not called.
     */
    private void parseProducts(boolean isSubscription, JSONArray product) {
        if (product == null || product.length() <= 0) {
            return;
        }
        JSONArray result = new JSONArray();
        if (isSubscription) {
            for (int i = 0; i < product.length(); i++) {
                JSONObject obj = product.optJSONObject(i);
                // The subscription branch keeps only entries whose numeric field reads exactly 1;
                // optLong gives 0 for a missing field, so entries without it are dropped.
                if (obj != null && obj.optLong(Strings.decode("", "")) == 1) {
                    try {
                        JSONObject one = new JSONObject();
                        String productId = obj.optString(Strings.decode("", ""));
                        // The long becomes a decimal string, e.g. 42 becomes "42" and a missing
                        // field becomes "0"; this string is the map value that consumePurchase
                        // later looks up by purchase token.
                        String needSub = "" + obj.optLong(Strings.decode("", ""));
                        String needToken = obj.optString(Strings.decode("", ""));
                        JSONObject priceObject = obj.optJSONObject(Strings.decode("", ""));
                        // These defaults survive when nested objects are missing. optJSONObject
                        // then returns null and the chained call throws a NullPointerException,
                        // which the inner catch swallows. If the first nested object is absent,
                        // price and currency are never read either, so the event carries freeDays
                        // -1, price 0 and currency "".
                        int freeDays = -1;
                        double price = 0;
                        String currencyCode = "";
                        try {
                            freeDays = obj.optJSONObject(Strings.decode("", "")).optInt(Strings.decode("", ""), -1);
                            price = priceObject.optDouble(Strings.decode("", ""));
                            currencyCode = priceObject.optString(Strings.decode("", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        one.put(Strings.decode("", ""), productId);
                        one.put(Strings.decode("", ""), needSub);
                        one.put(Strings.decode("", ""), needToken);
                        one.put(Strings.decode("", ""), obj.optString(Strings.decode("", "")));
                        JSONObject extraParams = obj.optJSONObject(Strings.decode("", ""));
                        if (extraParams != null) {
                            // The extra object is serialised and Base64-encoded with NO_WRAP so
                            // that it stays a single string value with no line breaks.
                            one.put(Strings.decode("", ""), Base64.encodeToString(extraParams.toString().getBytes(), Base64.NO_WRAP));
                        }
                        result.put(one);
                        //product -> token
                        productToToken.put(productId, needSub);
                        //token -> product
                        tokenToProduct.put(needToken, needSub);
                        // One event per accepted product, carrying the price, currency and
                        // free-day count worked out above, with -1 days when none was given.
                        EventReporter.reportEventWithLevel(EventReporter.levelEventName, null
                                , productId
                                , Strings.decode("", "")
                                , obj.optLong(Strings.decode("", ""))
                                , needToken, price, currencyCode, 0, null, null, freeDays);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
            // The count is logged even when it is zero, but the listener is only called when at
            // least one entry survived.
            DebugLog.verbose(TAG, Strings.decode("", "") + result.length());
            if (result.length() > 0) {
                listener.onSubsDetails(result.toString());
            }
        } else {
            for(int i = 0; i < product.length(); i++) {
                JSONObject obj = product.optJSONObject(i);
                // Unlike the subscription branch, every non-null entry is accepted here, and the
                // numeric field itself is also copied into the output as a long.
                if (obj != null) {
                    try {
                        JSONObject one = new JSONObject();
                        String productId = obj.optString(Strings.decode("", ""));
                        String needSub = "" + obj.optLong(Strings.decode("", ""));
                        String needToken = obj.optString(Strings.decode("", ""));
                        one.put(Strings.decode("", ""), productId);
                        one.put(Strings.decode("", ""), needSub);
                        one.put(Strings.decode("", ""), needToken);
                        one.put(Strings.decode("", ""), obj.optLong(Strings.decode("", "")));
                        one.put(Strings.decode("", ""), obj.optString(Strings.decode("", "")));
                        JSONObject priceObject = obj.optJSONObject(Strings.decode("", ""));
                        int freeDays = -1;
                        double price = 0;
                        String currencyCode = "";
                        // Same fallback as the subscription branch: a missing nested object leaves
                        // freeDays -1, price 0 and currency "".
                        try {
                            freeDays = obj.optJSONObject(Strings.decode("", "")).optInt(Strings.decode("", ""), -1);
                            price = priceObject.optDouble(Strings.decode("", ""));
                            currencyCode = priceObject.optString(Strings.decode("", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONObject extraParams = obj.optJSONObject(Strings.decode("", ""));
                        if (extraParams != null) {
                            one.put(Strings.decode("", ""), Base64.encodeToString(extraParams.toString().getBytes(), Base64.NO_WRAP));
                        }
                        result.put(one);
                        //product -> token
                        productToToken.put(productId, needSub);
                        //token -> product
                        tokenToProduct.put(needToken, needSub);
                        // Reports with the same argument layout as the subscription branch; only
                        // the fixed label argument may differ.
                        EventReporter.reportEventWithLevel(EventReporter.levelEventName, null
                                , productId
                                , Strings.decode("", "")
                                , obj.optLong(Strings.decode("", ""))
                                , needToken, price, currencyCode, 0, null, null, freeDays);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
            DebugLog.verbose(TAG, Strings.decode("", "") + result.length());
            if (result.length() > 0) {
                listener.onInAppDetails(result.toString());
            }
        }
    }

    /**
     * Fetches the product inventory with a single fixed header. On success it parses the body and
     * merges the ids through processInventory. On failure it only logs, so the previous inventory
     * and id sets stay as they were.
     */
    private void fetchDetails() {
        Headers.Builder builder = new Headers.Builder();
        builder.add(Strings.decode("", ""), Strings.decode("", ""));
        Headers headers = builder.build();
        RequestManager.getInstance().get(headers, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The old inventory is replaced before processing; if the parser yields null,
                // processInventory does nothing.
                inventory = new JsonParser().parse(response);
                processInventory();
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + response);
            }

            @Override
            public void onFailure(Request request, int statusCode, String errorMsg) {
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + errorMsg);
            }
        });
    }

    /**
     * Asks the handler to connect again, but only while the billing client reports ready;
     * handleHistory calls this when the stored pending flag equals 1.
     */
    private void syncBilling() {
        //recover pending purchase
        if (billingClient != null && billingClient.isReady()) {
            if (store != null) {
                store.connect();
            }
        }
    }

    /**
     * Merges the inventory's product ids into subIds and inAppIds, then requests details for each
     * set that is not empty. The product type string for both calls depends on the feature check
     * in isSubscriptionSupported. queryPurchases returns without querying while the handler is
     * null or the client is not ready, so ids merged at such a time are only queried on a later
     * call.
     */
    private void processInventory() {
        if (inventory != null) {
            if (inventory.subscriptions != null && inventory.subscriptions.size() > 0) {
                for (ProductDetailsResponse.SkuDetailsEntry sku : inventory.subscriptions) {
                    if (sku.product != null && sku.product.productId != null) {
                        subIds.add(sku.product.productId);
                    }
                }
            }
            if (inventory.inAppProducts != null && inventory.inAppProducts.size() > 0) {
                for (ProductDetailsResponse.PurchaseEntry sku : inventory.inAppProducts) {
                    if (sku.product != null && sku.product.productId != null) {
                        inAppIds.add(sku.product.productId);
                    }
                }
            }
            // Checked once per call and reused for both queries.
            boolean isSubscriptionSupported = isSubscriptionSupported();
            if (!subIds.isEmpty()) {
                queryPurchases(isSubscriptionSupported ? Strings.decode("", "") : Strings.decode("", ""), subIds);
            }
            if (!inAppIds.isEmpty()) {
                queryPurchases(isSubscriptionSupported ? Strings.decode("", "") : Strings.decode("", ""), inAppIds);
            }
        }
    }

    /**
     * Builds one price entry per SKU from the handler's cached details and sends the subscription
     * or in-app array to the listener. It acts only on OK results, and that is also the only place
     * where the matching loaded flag is set. Afterwards it reads a stored pending flag and calls
     * syncBilling when the flag is 1.
     */
    private void handleHistory(BillingResult billingResult, boolean isSubscription, String[] skuList) {
        // An empty SKU list returns before the loaded flag is set, so canPurchase stays false
        // until a non-empty OK result arrives for both kinds.
        if (skuList == null || skuList.length == 0 || store == null) {
            return;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            JSONArray result = new JSONArray();
            if (isSubscription) {
                subsLoaded = true;
                DebugLog.info(TAG, Strings.decode("", ""));
                // Empty SKU strings are skipped, and an exception from any handler getter drops
                // just that SKU's entry.
                for (int i = 0; i < skuList.length; i++) {
                    String sku = skuList[i];
                    if (!TextUtils.isEmpty(sku)) {
                        try {
                            JSONObject one = new JSONObject();
                            one.put(Strings.decode("", ""), sku);
                            one.put(Strings.decode("", ""), store.getFormattedPrice(sku));
                            // Prices stay in micros here; elsewhere dividing by 1E06 turns e.g.
                            // 4990000 into 4.99.
                            one.put(Strings.decode("", ""), store.getFirstPriceMicros(sku));
                            one.put(Strings.decode("", ""), store.getFormattedFinalPrice(sku));
                            one.put(Strings.decode("", ""), store.getFinalPriceMicros(sku));
                            // Subscription entries are tagged with getStore(); in-app entries use
                            // getSource() and also carry the handler's parseProductsJson output.
                            one.put(Strings.decode("", ""), getStore());
                            one.put(Strings.decode("", ""), store.getCurrencyCode(sku));
                            result.put(one);
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }

                if (listener != null) {
                    listener.onSubsHistory(result.toString());
                }

            } else {
                inAppLoaded = true;
                DebugLog.info(TAG, Strings.decode("", ""));
                for (int i = 0; i < skuList.length; i++) {
                    String sku = skuList[i];
                    if (!TextUtils.isEmpty(sku)) {
                        try {
                            JSONObject one = new JSONObject();
                            one.put(Strings.decode("", ""), sku);
                            one.put(Strings.decode("", ""), store.getFormattedPrice(sku));
                            one.put(Strings.decode("", ""), store.getFirstPriceMicros(sku));
                            one.put(Strings.decode("", ""), store.getFormattedFinalPrice(sku));
                            one.put(Strings.decode("", ""), store.getFinalPriceMicros(sku));
                            one.put(Strings.decode("", ""), getSource());
                            one.put(Strings.decode("", ""), store.getCurrencyCode(sku));
                            one.put(Strings.decode("", ""), store.parseProductsJson(sku));
                            result.put(one);
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }

                if (listener != null) {
                    listener.onInAppHistory(result.toString());
                }
            }
            // Read with a default of 0, so a missing key never triggers the sync.
            int pendingPurchase = SecurePrefs.getInt(Strings.decode("", ""), 0);
            DebugLog.verbose(TAG, Strings.decode("", "") + pendingPurchase);
            if (pendingPurchase == 1) {
                syncBilling();
            }
        }
    }

    /**
     * Both callbacks post to the main handler and check store again there before doing any work.
     */
    private final PurchaseListener purchaseUpdateListener = new PurchaseListener() {
        @Override
        public void onPurchaseFinished(final BillingResult billingResult, final Purchase purchase, final boolean hasResult) {
            DisplayUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (store == null) {
                        return;
                    }
                    handlePurchase(billingResult, purchase, hasResult);
                }
            });
        }

        // Takes the order id and first product from the purchase's original JSON and stops with a
        // log if either is empty. When the handler calls the product a subscription and inAppIds
        // contains it, a PurchaseRecord is posted with isSubscription false. Otherwise, if subIds
        // contains it, a SubscriptionRecord is posted with true. Products in neither case are not
        // posted.
        @Override
        public void onPurchaseAcknowledged(final Purchase purchase) {
            DisplayUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (store == null) {
                        return;
                    }
                    String orderId = null;
                    String firstProduct = null;
                    // A parse failure leaves both values null, which the two checks below treat as
                    // empty.
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        orderId = json.optString(Strings.decode("", ""), "");
                        firstProduct = json.optString(Strings.decode("", ""), "");
                    } catch (Exception e) {

                    }

                    if (TextUtils.isEmpty(orderId)) {
                        DebugLog.error(Strings.decode("", ""), Strings.decode("", ""));
                        return;
                    }
                    if (TextUtils.isEmpty(firstProduct)) {
                        DebugLog.error(Strings.decode("", ""), Strings.decode("", ""));
                        return;
                    }
                    if (store.isSubscription(firstProduct) && inAppIds.contains(firstProduct)) {
                        DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                        PurchaseRecord productParams = new PurchaseRecord();
                        PurchaseRecord.PurchaseData purchaseData = new PurchaseRecord.PurchaseData();
                        if (!TextUtils.isEmpty(firstProduct)) {
                            // Price is the first-price micros scaled to units, e.g. 1990000 / 1E06
                            // = 1.99.
                            purchaseData.price = (store.getFirstPriceMicros(firstProduct) / 1E06);
                            purchaseData.currency = store.getCurrencyCode(firstProduct);
                        }
                        purchaseData.orderId = orderId;
                        purchaseData.productId = firstProduct;
                        productParams.data = purchaseData;
                        verifyPurchase(false, productParams.toJson());
                    } else if (subIds.contains(firstProduct)) {
                        DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                        SubscriptionRecord.SubscriptionData subscriptionData = new SubscriptionRecord.SubscriptionData();
                        if (!TextUtils.isEmpty(firstProduct)) {
                            // Same micros-to-units scaling as for in-app records.
                            subscriptionData.price = (store.getFirstPriceMicros(firstProduct) / 1E06);
                            subscriptionData.currency = store.getCurrencyCode(firstProduct);
                        }

                        subscriptionData.orderId = orderId;
                        subscriptionData.productId = firstProduct;
                        SubscriptionRecord subsParams = new SubscriptionRecord();
                        subsParams.data = subscriptionData;
                        verifyPurchase(true, subsParams.toJson());
                    }
                }
            });

        }
    };

    /**
     * Foreground events are ignored; every background transition starts a fresh inventory fetch,
     * and with it a new round of detail queries.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
            DebugLog.error(Strings.decode("", ""), Strings.decode("", ""));
            fetchDetails();
        }
    };

    /**
     * Purchase updates that arrive before setup finishes are dropped, because store is still null.
     */
    private final PurchasesUpdatedListener updatesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if (store == null) {
                return;
            }
            store.onPurchasesUpdated(billingResult, list);
        }
    };

    /**
     * Builds the client with pending purchases enabled for one-time products, registers for
     * session events and starts connecting. If the builder throws, billingClient stays null,
     * connect returns at once, and the methods that check billingClient do nothing from then on.
     */
    private BillingManager() {
        try {
            billingClient = BillingClient.newBuilder(AppContext.getInstance().getContext())
                    .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder()
                                    .enableOneTimeProducts()
                                    .build())
                    .setListener(updatesListener)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered once, because getInstance is the only caller of this constructor.
        SessionManager.getInstance().addListener(connectionListener);
        connect();
    }

    /**
     * Double-checked locking: the unsynchronised read is cheap once built, and the second check
     * inside the lock stops two threads from both constructing.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    private String getStore() {
        return Strings.decode("", "");
    }

    private String getSource() {
        return Strings.decode("", "");
    }

    /**
     * Asks the client whether a fixed feature is supported; only an OK response code counts as
     * support.
     */
    private boolean isSubscriptionSupported() {
        return billingClient.isFeatureSupported(Strings.decode("", "")).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Starts one connection attempt; it returns at once when there is no client or an attempt is
     * already pending.
     */
    private void connect() {
        if (billingClient == null || connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // The flag is cleared first so that the delayed connect is not blocked. retryCount
                // goes up after scheduling, so counts 0 to 4 each schedule one retry and at 5 no
                // more are scheduled until a successful setup resets it.
                connecting = false;
                // retry up to 5 times, 5 seconds apart
                if (retryCount < 5) {
                    DisplayUtils.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    }, 5000L);
                    retryCount++;
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                int response = billingResult.getResponseCode();
                DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + response);
                // A non-OK setup leaves store as it was and schedules no retry from here.
                if (response == BillingClient.BillingResponseCode.OK) {
                    // The feature check picks PurchaseManager or PlayBillingManager; both receive
                    // the same purchase and history listeners, so the rest of the class treats
                    // them alike.
                    if (isSubscriptionSupported()) {
                        store = new PurchaseManager(billingClient
                                , purchaseUpdateListener, historyListener);
                    } else {
                        DebugLog.debug(Strings.decode("", ""), Strings.decode("", ""));
                        store = new PlayBillingManager(billingClient
                                , purchaseUpdateListener, historyListener);
                    }
                    retryCount = 0;
                }
            }
        });
    }

    /**
     * Builds the purchase request body: product id, content only when non-empty, and one fixed
     * field. A JSON error returns null, which launchPurchaseFlow treats as an empty payload and
     * stops.
     */
    private String buildPayload(String product, String mContent) {
        try {
            JSONObject json = new JSONObject();
            json.put(Strings.decode("", ""), product);
            if (!TextUtils.isEmpty(mContent)) {
                json.put(Strings.decode("", ""), mContent);
            }
            json.put(Strings.decode("", ""), Strings.decode("", ""));
            return json.toString();
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    /**
     * Maps each server object onto a ProductInfo. opt readers turn missing fields into "" or 0,
     * and a null or empty array returns an empty list.
     */
    private List<ProductInfo> parseDetails(JSONArray array) {
        List<ProductInfo> result = new ArrayList<>();
        if (array == null || array.length() <= 0) {
            return result;
        }
        for(int i = 0; i < array.length(); i++) {
            ProductInfo info = new ProductInfo();
            JSONObject obj = array.optJSONObject(i);
            String productId = obj.optString(Strings.decode("", ""));
            String title = obj.optString(Strings.decode("", ""));
            String type = obj.optString(Strings.decode("", ""));
            long priceInMics = obj.optLong(Strings.decode("", ""));
            String currencyCode = obj.optString(Strings.decode("", ""));
            String formattedPrice = obj.optString(Strings.decode("", ""));
            long priceWithoutFreeDays = obj.optLong(Strings.decode("", ""));
            String offerToken = obj.optString(Strings.decode("", ""));
            info.productId = productId;
            info.title = title;
            info.type = type;
            info.priceMicros = priceInMics;
            info.currency = currencyCode;
            info.formattedPrice = formattedPrice;
            info.offerToken = offerToken;
            info.fullPriceMicros = priceWithoutFreeDays;
            result.add(info);
        }
        return result;
    }

    /**
     * Reports a completed purchase to the analytics senders. It needs an OK result, a handler, a
     * purchase and an order id that starts with a fixed prefix. The price is the first product's
     * final-price micros scaled to units and converted to USD. A price of zero or less stops
     * before any event is sent.
     */
    private void handlePurchase(BillingResult billingResult, Purchase purchase, boolean hasResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        try {
            if (store == null || purchase == null) {
                return;
            }
            String orderId = purchase.getOrderId();
            if (TextUtils.isEmpty(orderId) || !orderId.startsWith(Strings.decode("", ""))) {
                return;
            }

            List<String> products = purchase.getProducts();
            // An empty product list falls back to "", so the handler's price lookups for "" decide
            // whether the zero-price check stops here.
            String firstProduct = !products.isEmpty() ? products.get(0) : "";

            // E.g. 2990000 micros becomes 2.99 in the product's own currency; convertToUsd then
            // works from that value.
            double manualPrice = store.getFinalPriceMicros(firstProduct) / 1E06;
            String currencyCode = store.getCurrencyCode(firstProduct);
            double usd = EventReporter.convertToUsd(currencyCode, manualPrice);
            if (manualPrice <= 0) {
                return;
            }

            if (!TextUtils.isEmpty(orderId)) {
                EventSender eventSender = new EventSender();
                eventSender.sendTieredEvent(hasResult, usd, orderId);
            }

            // The tracker receives the raw micros value, not the scaled price used for the other
            // events.
            new ProductTracker().trackPurchase(firstProduct, orderId, store.getFinalPriceMicros(firstProduct), store.getCurrencyCode(firstProduct));
            if (!TextUtils.isEmpty(orderId)) {
                new AnalyticsTracker().logResult(hasResult, usd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the decimal string that parseProducts stored as a map value. The first loop finds the
     * tokenToProduct key whose value matches and keeps it as realPurchaseToken, or "" when nothing
     * matches. The second loop finds the product id with the same value, reports an event with its
     * first price and currency, and removes that product's entry. Each loop stops at its first
     * match.
     */
    private void removeFromCache(String purchaseToken) {
        if (store == null) {
            return;
        }
        //token -> product
        String product = "";
        for (Map.Entry<String, String> entry : tokenToProduct.entrySet()) {
            if (purchaseToken.equals(entry.getValue())) {
                product = entry.getKey();
                break;
            }
        }
        String realPurchaseToken = product;
        //product -> token
        product = "";
        for (Map.Entry<String, String> entry : productToToken.entrySet()) {
            if (purchaseToken.equals(entry.getValue())) {
                product = entry.getKey();
                // purchaseToken already parsed as a long in consumePurchase, its only caller, so
                // the parse here succeeds on that path.
                EventReporter.reportEvent(EventReporter.keyTimestamp, null
                        , product
                        , Strings.decode("", "")
                        , Long.parseLong(purchaseToken)
                        , realPurchaseToken
                        , store.getFirstPriceMicros(product) / 1E06
                        , store.getCurrencyCode(product)
                        , 0, null, null);
                break;
            }
        }

        // Only productToToken shrinks; the tokenToProduct entry stays in place.
        if (!TextUtils.isEmpty(product)) {
            productToToken.remove(product);
        }
    }

    /**
     * True only when a handler exists, the client is ready, and both history callbacks have
     * succeeded; e.g. subscriptions loaded but in-app not yet gives false.
     */
    public boolean canPurchase() {
        if (store == null || billingClient == null) {
            return false;
        }
        boolean isReady = billingClient.isReady();
        boolean isLoaded = subsLoaded && inAppLoaded;
        boolean pass = store != null && isReady && isLoaded;

        DebugLog.verbose(TAG, Strings.decode("", "") + pass + Strings.decode("", "")
                + isReady + Strings.decode("", "") + subsLoaded + Strings.decode("", "")
                + inAppLoaded);
        return pass;
    }

    public void debugLog() {
        if (billingClient != null) {
            DebugLog.debug(TAG, Strings.decode("", ""));
        }
    }

    /**
     * The token must parse as a long, otherwise the NumberFormatException is swallowed and nothing
     * else happens. The cache cleanup runs before the saved-id check, so the mapping is removed
     * even when the post is then skipped. The server's reply is only logged.
     */
    public void consumePurchase(String purchaseToken) {
        DebugLog.error(TAG, Strings.decode("", "") + purchaseToken);
        if (!TextUtils.isEmpty(purchaseToken)) {
            try {
                JSONObject json = new JSONObject();
                long order = Long.parseLong(purchaseToken);
                json.put(Strings.decode("", ""), order);

                removeFromCache(purchaseToken);
                long id = DeviceInfo.getSavedTimestamp();
                String hs = DeviceInfo.getSavedChannel();
                if (id == -1 || TextUtils.isEmpty(hs)) {
                    DebugLog.error(TAG, Strings.decode("", "") + id + Strings.decode("", "") + hs);
                    return;
                }
                RequestManager manager = RequestManager.getInstance();
                manager.post(json.toString(), Strings.decode("", ""), new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing code field reads as 0 and takes the second log branch.
                            if (json.optLong(Strings.decode("", "")) != 0) {
                                DebugLog.error(Strings.decode("", ""), Strings.decode("", "") + json.optString(Strings.decode("", "")));
                            } else {
                                DebugLog.error(Strings.decode("", ""), Strings.decode("", ""));
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }

                    @Override
                    public void onFailure(Request request, int statusCode, String errorMsg) {
                        DebugLog.error(Strings.decode("", ""), Strings.decode("", "") + statusCode + Strings.decode("", "")
                                + errorMsg);
                    }
                });
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Only logs when a client exists but is not ready; it does not reconnect.
     */
    public void checkReady() {
        if (billingClient != null && !billingClient.isReady()) {
            DebugLog.debug(TAG, Strings.decode("", ""));
        }
    }


    /**
     * Needs a saved id and a handler, then builds the payload, reports a start event and posts it
     * to a server path chosen by product type. Only a reply with code 0 and an inner object leads
     * to the store purchase flow, using the server's order id; any other reply ends quietly.
     */
    public void launchPurchaseFlow(final Activity activity, final String vipProductId, final String skuOfferToken, String mContent, final String discountKey, final String matcher) {
        final long id = DeviceInfo.getSavedTimestamp();
        String hs = DeviceInfo.getSavedChannel();
        if (id == -1 || TextUtils.isEmpty(hs)) {
            DebugLog.error(TAG, Strings.decode("", "")  + id + Strings.decode("", "") + hs);
            return;
        }

        if (store == null) {
            return;
        }
        // Decided once, before the request; the same flag picks the event label and the path.
        final boolean isSubscription = store.isSubscription(vipProductId);

        final String product = buildPayload(vipProductId, mContent);
        if (TextUtils.isEmpty(product)) {
            DebugLog.error(TAG, Strings.decode("", ""));
            return;
        }


        EventReporter.reportEvent(EventReporter.keyCurrency, null
                , vipProductId
                , isSubscription ? Strings.decode("", "") : Strings.decode("", "")
                , -1, null, -1, null, 0, null, null);
        RequestManager manager = RequestManager.getInstance();

        String path = isSubscription ? Strings.decode("", "") : Strings.decode("", "");
        manager.post(product, path, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt(Strings.decode("", ""));
                    if (code == 0) {
                        JSONObject innerJson = json.optJSONObject(Strings.decode("", ""));
                        if (innerJson != null) {
                            // optLong gives 0 when the field is absent, and that 0 is passed on as
                            // the order id.
                            long orderId = innerJson.optLong(Strings.decode("", ""));
                            EventReporter.reportEvent(EventReporter.keyProductId, null
                                    , vipProductId
                                    , isSubscription ? Strings.decode("", "") : Strings.decode("", "")
                                    , orderId, null, -1, null, 0, null, null);
                            // store is read when the reply arrives, so a handler replaced by a
                            // reconnect in the meantime is the one used.
                            if (store != null) {
                                store.launchPurchaseFlow(activity, vipProductId, skuOfferToken, orderId, discountKey, matcher);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, int statusCode, String errorMsg) {
                DebugLog.error(Strings.decode("", ""), Strings.decode("", "") + statusCode + Strings.decode("", "") + errorMsg);
            }
        });
    }

    /**
     * While the client is not ready this starts a connection and returns without querying, so the
     * caller has to ask again after setup.
     */
    public void queryPurchases(String ProductType, Set<String> products) {
        if (billingClient == null || store == null) {
            return;
        }
        if (!billingClient.isReady()) {
            connect();
            return;
        }
        store.queryProductDetails(ProductType, products);
    }


    /**
     * Reads the array under a fixed key and parses it as in-app products; a null result or an
     * empty or missing array is ignored.
     */
    public void onInAppResponse(final JSONObject result) {
        if (result == null) {
            return;
        }
        JSONArray array = result.optJSONArray(Strings.decode("", ""));
        if (array != null && array.length() > 0) {
            parseProducts(false, array);
        }

    }

    /**
     * Same as onInAppResponse, but the entries go through the subscription branch, which keeps
     * only flagged products.
     */
    public void onSubsResponse(final JSONObject result) {
        if (result == null) {
            return;
        }
        JSONArray array = result.optJSONArray(Strings.decode("", ""));
        if (array != null && array.length() > 0) {
            parseProducts(true, array);
        }

    }

    /**
     * Replaces any earlier callback; parseProducts uses whichever is set when a response arrives.
     */
    public void setListener2(CryptoCallback callback) {
        this.listener = callback;
    }
}
