/*
 * Turns the server's inventory JSON into ProductDetailsResponse objects: each entry of the
 * subscriptions and inAppProducts arrays becomes one entry whose product holds its product id. A
 * missing array leaves the matching list empty, and malformed text is logged and gives null.
 */
package app.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto.AppUtils;
import app.model.ProductDetailsResponse;

/*
* Reads the product inventory the game's server sends
* */
public class JsonParser {

    // the inventory, or null when the text is not an inventory
    public ProductDetailsResponse.Inventory parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            ProductDetailsResponse.Inventory inventory = new ProductDetailsResponse.Inventory();
            JSONArray subscriptions = root.optJSONArray("subscriptions");
            // Entries are added even when their product cannot be read, so list sizes match the
            // array lengths and an entry may hold a null product.
            for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) {
                ProductDetailsResponse.SkuDetailsEntry entry = new ProductDetailsResponse.SkuDetailsEntry();
                entry.product = parseProduct(subscriptions.optJSONObject(i));
                inventory.subscriptions.add(entry);
            }
            JSONArray inAppProducts = root.optJSONArray("inAppProducts");
            for (int i = 0; inAppProducts != null && i < inAppProducts.length(); i++) {
                ProductDetailsResponse.PurchaseEntry entry = new ProductDetailsResponse.PurchaseEntry();
                entry.product = parseProduct(inAppProducts.optJSONObject(i));
                inventory.inAppProducts.add(entry);
            }
            return inventory;
        } catch (Exception e) {
            AppUtils.reportException(e);
            return null;
        }
    }

    private ProductDetailsResponse.Product parseProduct(JSONObject entry) {
        // An array element that is not an object, and one without a product object, both give
        // null.
        JSONObject product = entry == null ? null : entry.optJSONObject("product");
        if (product == null) {
            return null;
        }
        ProductDetailsResponse.Product result = new ProductDetailsResponse.Product();
        // The null default keeps an absent id null rather than an empty string.
        result.productId = product.optString("productId", null);
        return result;
    }
}
