/*
 * Gathers device identifiers into SecurePrefs and sets the Firebase Analytics user id from a saved
 * timestamp. The advertising id, the Facebook anonymous device GUID and the Firebase app instance
 * id are each fetched on a new background thread. The advertising-id lookup blocks and must stay
 * off the main thread. After the instance id arrives, fetchAppInstanceId triggers syncUserId,
 * which polls DeviceInfo.getSavedTimestamp on the main handler until a value exists or its retries
 * run out.
 */
package analytics3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config2.ConfigManager;
import app.crypto.AppContext;
import app.crypto.AppUtils;
import app.crypto.DebugLog;
import app.crypto.DeviceInfo;
import app.crypto.DisplayUtils;
import app.crypto.SecurePrefs;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import text.Strings;

public class AnalyticsIdManager {

    /**
     * Counts consecutive syncUserId misses. Only a found timestamp resets it to 0.
     */
    private int attempts = 0;
    /**
     * A single Runnable instance, so each retry reposts the same task.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            syncUserId();
        }
    };

    public void fetchAdvertisingId() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the lookup is reported and nothing is stored.
                try {

                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getInstance().getContext());
                    String id = advertisingIdInfo.getId();

                    // TextUtils.isEmpty also rejects null, so a missing id leaves the earlier
                    // stored value in place.
                    if(!TextUtils.isEmpty(id)){
                        SecurePrefs.putString(Strings.decode("", ""), id);
                        DebugLog.debug(Strings.decode("", ""), Strings.decode("", "") + id);
                    }

                } catch (Exception e) {
                    AppUtils.reportException(e);
                }
            }
        }).start();

    }

    public void storeAnonymousDeviceId() {
        // The GUID is fetched only while nothing is stored, so later calls keep the first value.
        if(TextUtils.isEmpty(SecurePrefs.getString(Strings.decode("", ""), ""))){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String deviceId = AppEventsLogger.getAnonymousAppDeviceGUID(AppContext.getInstance().getContext());
                    SecurePrefs.putString(Strings.decode("", ""), deviceId);
                }
            }).start();
        }
    }

    /**
     * Returns the stored value, or "" when it is missing, empty or the read throws. It never
     * returns null.
     */
    public String getStoredId() {

        String deviceId = "";

        try {

            String deviceKey = SecurePrefs.getString(Strings.decode("", ""), "");

            if(deviceKey!=null){
                if(!TextUtils.isEmpty(deviceKey)){
                    deviceId = deviceKey;
                }
            }

        } catch (Exception e) {
            AppUtils.reportException(e);
        }

        return deviceId;
    }

    public String resolveValue(String key){
        return ConfigManager.getInstance().getString(key);
    }

    public void syncUserId() {

        long savedTimestamp = DeviceInfo.getSavedTimestamp();

        // -1 means no timestamp has been saved yet.
        if (savedTimestamp != -1) {

            attempts = 0;

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
            mFirebaseAnalytics.setUserId(String.valueOf(savedTimestamp));

        } else {
            attempts++;
            // Counted from the first miss, a call with attempts 1 to 29 reposts after 2000 ms,
            // about 58 s in total. The 30th miss stops. attempts then stays at 30 or above, so
            // later misses never repost unless a success resets it.
            if (attempts < 30) {
                DisplayUtils.mainHandler.postDelayed(retryTask, 2000);
            }
        }
    }

    public void fetchAppInstanceId() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());

                // Tasks run this listener on the main thread, the same thread as the handler
                // retries in syncUserId.
                mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {

                        // A failed task stores nothing and does not start syncUserId.
                        if (task.isSuccessful()) {
                            syncUserId();
                            SecurePrefs.putString(Strings.decode("", ""), task.getResult());
                        }
                    }
                });
            }
        }).start();

    }


}
