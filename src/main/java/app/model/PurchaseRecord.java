package app.model;

import org.json.JSONObject;

import app.crypto.JsonUtils2;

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
        if (data != null) {
            JSONObject values = new JSONObject();
            JsonUtils2.putDouble(values, "price", data.price);
            JsonUtils2.putString(values, "currency", data.currency);
            JsonUtils2.putString(values, "orderId", data.orderId);
            JsonUtils2.putString(values, "productId", data.productId);
            JsonUtils2.putValue(json, "data", values);
        }
        return json.toString();
    }
}
