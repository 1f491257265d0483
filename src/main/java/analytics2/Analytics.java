/*
 * Sends each tracked event as a JSON post to the events path of the configured server host,
 * through RequestManager. Every public tracking method ends in track, which wraps the name, the
 * data and the current wall-clock time into one object. Foreground state is kept on the shared
 * instance, so repeated visibility calls send only changes.
 */
package analytics2;

import org.json.JSONObject;

import app.crypto.DebugLog;
import app.crypto.JsonUtils;
import app.network.ApiCallback;
import app.network.RequestManager;
import okhttp3.Request;

/*
* The app's own event pipeline: each event is sent to the game's server
* */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final String EVENTS_PATH = "/events";

    private static Analytics instance;

    /**
     * Starts false, so a first onBackground sends nothing and a first onForeground sends
     * app_foreground.
     */
    private boolean foreground = false;

    /**
     * Outcomes only go to the debug log; a failed event is not resent.
     */
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(String response) {
            DebugLog.verbose(TAG, "event sent: " + response);
        }

        @Override
        public void onFailure(Request request, int statusCode, String errorMsg) {
            DebugLog.error(TAG, "event not sent: " + statusCode + " " + errorMsg);
        }
    };

    private Analytics() {
    }

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    public void track(String name, JSONObject data) {
        JSONObject event = new JSONObject();
        JsonUtils.putString(event, "event", name);
        JsonUtils.putValue(event, "data", data);
        JsonUtils.putLong(event, "time", System.currentTimeMillis());
        RequestManager.getInstance().post(event.toString(), EVENTS_PATH, callback);
    }

    public void trackEvent(String name, JSONObject data) {
        track(name, data);
    }

    public void logEvent(String name, JSONObject data) {
        track(name, data);
    }

    public void onForeground() {
        onVisibilityChanged(true);
    }

    public void onBackground() {
        onVisibilityChanged(false);
    }

    // sends one event each time the app comes to the foreground or goes to the background
    public synchronized void onVisibilityChanged(boolean visible) {
        // Synchronized so two threads cannot both see the old state and each send the same
        // transition.
        if (visible == foreground) {
            return;
        }
        foreground = visible;
        track(visible ? "app_foreground" : "app_background", null);
    }
}
