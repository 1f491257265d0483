package billing;

import analytics2.Analytics;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class BillingUtils {

    private static final String purchaseEventName = "in_app_purchase";

    private static final String historyClassName = "com.android.billingclient.api.PurchaseHistoryRecord";

    private BillingUtils() {

    }

    // Whether the billing library offers the history of the in-app purchases
    public static final boolean isInAppEnabled() {
        return ReflectionUtils.findClass(historyClassName) != null;
    }

    // Logs each purchase found (purchase token -> its JSON) through the app's event pipeline,
    // once: the tokens already logged are kept in eventNames
    public static final void sendEvents(@NotNull Map<String, JSONObject> events, @NotNull Set<String> eventNames) {
        synchronized (events) {
            for (Map.Entry<String, JSONObject> event : events.entrySet()) {
                if (eventNames.add(event.getKey())) {
                    Analytics.getInstance().track(purchaseEventName, event.getValue());
                }
            }
        }
    }

}
