/*
 * Exposes the ad and attribution values of the app's settings JSON through one lazily created
 * shared instance. Each getter reads the settings object that was taken from ConfigManager when
 * the instance was built, so ConfigManager must be able to load its settings before the first
 * getInstance call.
 */
package ads3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config2.ConfigManager;

/*
* The ad and attribution part of the app's settings
* */
public class AdConfig {

    private static AdConfig instance;

    /**
     * Taken once at construction; for a missing key, optString returns an empty string rather than
     * null.
     */
    private final JSONObject settings = ConfigManager.getInstance().getSettings();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    public String getAppKey() {
        return settings.optString("appKey");
    }

    public String getAdjustToken() {
        return settings.optString("adjustToken");
    }

    public List<String> getHosts() {
        List<String> hosts = new ArrayList<>();
        JSONArray array = settings.optJSONArray("hosts");
        // A missing or non-array hosts value leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            hosts.add(array.optString(i));
        }
        return hosts;
    }

    // the ad unit ids and keys
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        JSONObject object = settings.optJSONObject("params");
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their string form, so every map value is
                // text.
                params.put(key, object.optString(key));
            }
        }
        return params;
    }
}
