/*
 * Holds one purchase's price, currency, order id and product id, and turns them into the JSON body
 * sent for verification, nesting the values under a data key.
 */
package app.model;

import org.json.JSONObject;

import app.crypto.JsonUtils;

/*
* An in-app purchase as it is sent to the game's server for verification
* */
public class PurchaseRecord {

    public PurchaseData data;

    public static class PurchaseData {
        public double price;
        public String currency;
        public String orderId;
        public String productId;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        // With no data set, the result is an empty JSON object, {}.
        if (data != null) {
            JSONObject values = new JSONObject();
            JsonUtils.putDouble(values, "price", data.price);
            JsonUtils.putString(values, "currency", data.currency);
            JsonUtils.putString(values, "orderId", data.orderId);
            JsonUtils.putString(values, "productId", data.productId);
            JsonUtils.putValue(json, "data", values);
        }
        return json.toString();
    }
}
