/*
 * Configures and starts the Adjust SDK and feeds what it reports into the app's own analytics and
 * stored preferences. start adds global callback parameters and third-party sharing options,
 * builds an AdjustConfig whose environment and log level follow the debuggable flag, and attaches
 * deeplink, attribution and failure listeners before calling initSdk. After init it logs a fixed
 * pair and asks the SDK asynchronously for the current attribution and its version. The
 * attribution-changed listener reports attribution as JSON, stores a filtered copy and an elapsed
 * time, then fetches and stores the adid.
 */
package analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnSdkVersionReadListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;

import app.config.SessionChecks;
import app.crypto.AppContext;
import app.crypto.DeviceInfo;
import app.crypto.DisplayUtils;
import app.crypto.JsonUtils;
import app.crypto.SecurePrefs;
import app.lifecycle.AppController;
import analytics2.Analytics;
import analytics2.EventTracker;
import text.Strings;

import org.json.JSONObject;

public class AdjustTracker
{
    /**
     * Asks the SDK for the current attribution asynchronously and reports it as an event only when
     * the network is non-empty and a stored long is above zero. Any exception inside the callback
     * is swallowed, so no event is sent in that case.
     */
    private void readAttribution() {
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                try {
                    // Defaults to 0L, so with nothing stored the positive-value check below fails
                    // and no event is sent.
                    long savedValue = SecurePrefs.getLong(Strings.get("", ""), 0L);

                    if (attribution != null && !TextUtils.isEmpty(attribution.network) && savedValue > 0L) {
                        JSONObject object = new JSONObject();

                        JsonUtils.putString(object, Strings.get("", ""), attribution.network);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.trackerToken);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.trackerName);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.adgroup);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.clickLabel);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.campaign);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.creative);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.costType);
                        JsonUtils.putValue(object, Strings.get("", ""), attribution.costAmount);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.fbInstallReferrer);
                        JsonUtils.putString(object, Strings.get("", ""), attribution.costCurrency);
                        JsonUtils.putLong(object, Strings.get("", ""), savedValue);

                        // This JSONObject constructor copies only the listed names that exist in
                        // object, so the copy keeps at most these eleven of its twelve entries.
                        JSONObject copy = new JSONObject(object, new String[] {
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", ""),
                            Strings.get("", "")
                        });

                        // Added again after filtering, so the copy carries the stored value
                        // whichever names the filter kept.
                        JsonUtils.putLong(copy, Strings.get("", ""), savedValue);

                        Analytics.getInstance().trackEvent(Strings.get("", ""), copy);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Passes null for the enabled flag rather than true or false; the call carries only the
     * granular options added below.
     */
    public static void updateThirdPartySharing()  {
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);

        // The stored int defaults to -1. Only 0 or 1 is forwarded, as the text "0" or "1"; -1 or
        // any other value leaves this option out.
        int option = SecurePrefs.getInt(Strings.get("", ""), -1);
        if (option == 1 || option == 0) {
            sharing.addGranularOption(Strings.get("", ""), Strings.get("", ""), String.valueOf(option));
        }

        // These two options are added on every call, whatever the stored int is.
        sharing.addGranularOption(Strings.get("", ""), Strings.get("", ""), Strings.get("", ""));
        sharing.addGranularOption(Strings.get("", ""), Strings.get("", ""), Strings.get("", ""));

        Adjust.trackThirdPartySharing(sharing);
    }

    /**
     * Elapsed time is measured from when this listener is installed. start installs it just before
     * initSdk, so the time roughly spans SDK start to attribution arrival.
     */
    private void setAttributionListener(AdjustConfig config) {
        if (config == null) {
            return;
        }

        final long startTime = System.currentTimeMillis();

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                if (adjustAttribution != null) {
                    // Any exception from here on ends the callback silently, so a failure midway
                    // skips the later saves and the adid read.
                    try {
                        JSONObject object = new JSONObject();
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.trackerName);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.trackerToken);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.adgroup);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.network);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.campaign);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.clickLabel);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.creative);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.costType);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.costCurrency);
                        JsonUtils.putString(object, Strings.get("", ""), adjustAttribution.fbInstallReferrer);
                        JsonUtils.putValue(object, Strings.get("", ""), adjustAttribution.costAmount);

                        // Example: listener installed at 1000 ms and callback at 4500 ms gives
                        // 3500. That value is stored and added below. A zero or negative result,
                        // such as after a clock change, is not stored but is still added to the
                        // event.
                        long elapsed = System.currentTimeMillis() - startTime;
                        if (elapsed > 0L) {
                            SecurePrefs.putLong(Strings.get("", ""), elapsed);
                        }
                        JsonUtils.putLong(object, Strings.get("", ""), elapsed);

                        Analytics.getInstance().trackEvent(Strings.get("", ""), object);

                        // A stored string is forwarded to EventTracker only when it is non-empty.
                        String saved = SecurePrefs.getString(Strings.get("", ""), "");
                        if (!TextUtils.isEmpty(saved)) {
                            EventTracker.getInstance().logPair(Strings.get("", ""), saved);
                        }

                        // Same filtering copy as in readAttribution. Only the listed names present
                        // in object survive, and the result is turned into a string for storage.
                        String attribution = new JSONObject(object, new String[]{
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", ""),
                                Strings.get("", "")
                        }).toString();

                        saveAttribution(attribution);

                        // Runs after each attribution change, so the stored adid is refreshed
                        // every time attribution changes.
                        readAdid();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void readAdid() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                // Stores whatever string the SDK returns, with no empty check.
                SecurePrefs.putString(Strings.get("", ""), adid);
            }
        });
    }

    /**
     * Session and event failures both go to logFullEvent with the same argument order. Session
     * failures carry no event token or callback id, so null fills those two slots.
     */
    private void setFailureListeners(AdjustConfig config) {
        if (config == null) {
            return;
        }

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {
                if (adjustSessionFailure != null) {
                    boolean willRetry = adjustSessionFailure.willRetry;
                    String adid = adjustSessionFailure.adid;
                    String message = adjustSessionFailure.message;
                    String timestamp = adjustSessionFailure.timestamp;
                    JSONObject jsonResponse = adjustSessionFailure.jsonResponse;

                    EventTracker.getInstance().logFullEvent(Strings.get("", ""), willRetry, adid, message, timestamp, null, null, jsonResponse);
                }
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                if (adjustEventFailure != null) {
                    boolean willRetry = adjustEventFailure.willRetry;
                    String adid = adjustEventFailure.adid;
                    String message = adjustEventFailure.message;
                    String timestamp = adjustEventFailure.timestamp;
                    String eventToken = adjustEventFailure.eventToken;
                    String callbackId = adjustEventFailure.callbackId;
                    JSONObject jsonResponse = adjustEventFailure.jsonResponse;

                    EventTracker.getInstance().logFullEvent(Strings.get("", ""), willRetry, adid, message, timestamp, eventToken, callbackId, jsonResponse);
                }
            }
        });
    }

    /**
     * A null or empty string is skipped, so any earlier saved attribution stays in place.
     */
    private static void saveAttribution(String attribution){
        if (!TextUtils.isEmpty(attribution)) {
            SecurePrefs.putString(Strings.get("", ""), attribution);
        }
    }

    /**
     * Called from start after initSdk, so this fixed pair is logged once per start call.
     */
    private void trackInitialEvent() {
        EventTracker.getInstance().logKeyValue(Strings.get("", ""), Strings.get("", ""));
    }

    private void readSdkVersion() {
        Adjust.getSdkVersion(new OnSdkVersionReadListener() {
            @Override
            public void onSdkVersionRead(String version) {
                // logIfAllowed decides whether the version is actually recorded.
                EventTracker.getInstance().logIfAllowed(Strings.get("", ""), version);
            }
        });
    }

    /**
     * Installs a listener for deferred deeplinks that reaches the app through attribution. It logs
     * the URI and hands its string form to the app config.
     */
    private void setDeeplinkListener(AdjustConfig config) {
        if (config == null) {
            return;
        }

        config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                // Logged before the null check, so a null URI is passed here too.
                EventTracker.getInstance().logDeepLink(uri);

                if (uri != null) {
                    String link = uri.toString();
                    AppController.getInstance().getConfig().isTrackedEvent(link);
                }

                // Returning false tells the SDK not to open the deferred deeplink itself.
                return false;
            }
        });
    }

    /**
     * A null or empty app token returns before any SDK call, leaving the SDK uninitialized. The
     * order matters: global parameters, sharing and every listener are applied to the SDK or
     * config before initSdk consumes the config. The follow-up reads run only after initSdk.
     */
    public void start(String appToken){
        if (TextUtils.isEmpty(appToken)){
            return;
        }
        // Global callback parameters are added before init, so they go out with the SDK's requests
        // from the first session.
        Adjust.addGlobalCallbackParameter(Strings.get("", ""), SessionChecks.getSourceLabel());
        Adjust.addGlobalCallbackParameter(Strings.get("", ""), Strings.get("", ""));
        Adjust.addGlobalCallbackParameter(Strings.get("", ""), DeviceInfo.getSecureSettingOrEmpty());

        updateThirdPartySharing();

        boolean isDebuggable = DisplayUtils.isDebuggable();

        // The third argument is the environment string, picked from two values by the debuggable
        // flag.
        AdjustConfig config = new AdjustConfig(AppContext.getInstance().getContext(), appToken, isDebuggable ? Strings.get("", "") : Strings.get("", ""));

        // Lets the SDK keep sending tracking data while the app is in the background.
        config.enableSendingInBackground();

        // Verbose SDK logging is turned on only for debuggable builds. Other builds keep the SDK's
        // default level.
        if (isDebuggable){
            config.setLogLevel(LogLevel.VERBOSE);
        }

        setDeeplinkListener(config);
        setAttributionListener(config);
        setFailureListeners(config);
        Adjust.initSdk(config);

        // These calls come after initSdk because the attribution and version reads ask the running
        // SDK. Their results arrive later through callbacks.
        trackInitialEvent();
        readAttribution();
        readSdkVersion();
    }
}
