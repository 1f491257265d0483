/*
 * Packs a purchase's ids, price and currency into a JSONObject and hands it to the shared
 * Analytics instance under a fixed event name.
 */
package app.tracking;

import org.json.JSONObject;

import analytics2.Analytics;
import app.crypto.JsonUtils;

/*
* Reports a completed purchase through the app's event pipeline
* */
public class ProductTracker {

    private static final String PURCHASE_EVENT = "purchase";

    public void trackPurchase(String productId, String orderId, long priceMicros, String currency) {
        JSONObject data = new JSONObject();
        JsonUtils.putString(data, "productId", productId);
        JsonUtils.putString(data, "orderId", orderId);
        JsonUtils.putLong(data, "priceMicros", priceMicros);
        // Micros are millionths of the currency unit: 2990000 gives 2.99, and dividing by a double
        // literal keeps the fraction.
        JsonUtils.putDouble(data, "price", priceMicros / 1000000.0);
        JsonUtils.putString(data, "currency", currency);
        Analytics.getInstance().track(PURCHASE_EVENT, data);
    }
}
