/*
 * Loads the settings JSON from the app's assets once, when the shared instance is first requested,
 * and serves it to the rest of the app. AppContext must already hold a context by then, or the
 * settings come out empty.
 */
package app.config2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.crypto.AppContext;
import app.crypto.AppUtils;

/*
* The app's settings, read from its assets
* */
public class ConfigManager {

    private static final String SETTINGS_FILE = "settings.json";

    private static ConfigManager instance;

    private final JSONObject settings;

    private ConfigManager() {
        settings = readSettings();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private static JSONObject readSettings() {

        try (InputStream in = AppContext.getInstance().getContext().getAssets().open(SETTINGS_FILE)) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;

            // Reads in 4096-byte chunks until the end of the stream, so the whole file is
            // collected before it is parsed.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));

        } catch (Exception e) {
            // Any read or parse failure is logged and replaced by an empty object, so the getters
            // return empty defaults instead of throwing.
            AppUtils.reportException(e);
            return new JSONObject();
        }

    }

    public JSONObject getSettings() {
        return settings;
    }

    public String getString(String key) {
        return settings.optString(key);
    }
}
