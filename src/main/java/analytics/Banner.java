/*
 * Turns event calls into Analytics.track reports: show sends a bare event name, and every value
 * variant funnels into trackValueWithPayload, which packs value, currency and payload into one
 * data object.
 */
package analytics;

import org.json.JSONObject;

import analytics2.Analytics;
import app.crypto.JsonUtils;

/*
* Event reports, sent through the app's event pipeline
* */
public class Banner {

    public static void show(String event) {
        Analytics.getInstance().track(event, null);
    }

    public static void trackValue(String event, double value, String currency) {
        // Delegates with a null payload, so all three value variants build the same data shape.
        trackValueWithPayload(event, value, currency, null);
    }

    public static void trackValueWithPayload(String event, double value, String currency, String payload) {
        JSONObject data = new JSONObject();
        JsonUtils.putDouble(data, "value", value);
        JsonUtils.putString(data, "currency", currency);
        JsonUtils.putString(data, "payload", payload);
        Analytics.getInstance().track(event, data);
    }

    public static void trackEvent(String event, double value, String currency, String payload) {
        trackValueWithPayload(event, value, currency, payload);
    }
}
