/*
 * Reads the signed-in player's values saved in SecurePrefs, returning -1 for missing numbers and
 * null for missing text, along with the device locale and memory state. getSecureSetting and
 * getSecureSettingOrEmpty differ only in the default for an absent value: null or an empty string.
 */
package app.crypto;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Locale;

import text.Strings;

public class DeviceInfo {

    // The signed-in player's values, saved in SecurePrefs at sign-in
    private static final String KEY_TIMESTAMP = "saved_timestamp";
    private static final String KEY_CHANNEL = "saved_channel";
    private static final String KEY_USER_ID = "saved_user_id";
    private static final String KEY_REGION = "saved_region";
    private static final String KEY_SECURE_SETTING = "secure_setting";
    private static final String KEY_SESSION_TIME = "session_time";

    public static long getSavedTimestamp() {
        // -1 marks a timestamp that was never saved, so callers must check for it before using the
        // value as a time.
        return SecurePrefs.getLong(KEY_TIMESTAMP, -1);
    }

    public static String getSavedChannel() {
        return SecurePrefs.getString(KEY_CHANNEL, null);
    }

    public static String getSavedUserId() {
        return SecurePrefs.getString(KEY_USER_ID, null);
    }

    public static String getSavedRegion() {
        return SecurePrefs.getString(KEY_REGION, null);
    }

    public static String getSecureSetting() {
        return SecurePrefs.getString(KEY_SECURE_SETTING, null);
    }

    public static String getSecureSettingOrEmpty() {
        return SecurePrefs.getString(KEY_SECURE_SETTING, "");
    }

    public static long getSessionTime() {
        return SecurePrefs.getLong(KEY_SESSION_TIME, -1);
    }

    public static String getLocaleTag() {
        // toLanguageTag gives a BCP 47 tag such as en-US, following the current default locale on
        // every call.
        return Locale.getDefault().toLanguageTag();
    }

    /*
    * getMemoryInfo: the device's memory state, as ActivityManager reports it
    * */
    public static Bundle getMemoryInfo() {

        ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Without the activity service no bundle is built and null is returned, so callers must
        // handle null.
        if (manager == null) {
            return null;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);

        Bundle bundle = new Bundle();
        // The bundle keys come from Strings.decode; the values are available and total memory in
        // bytes and the low-memory flag.
        bundle.putLong(Strings.decode("", ""), memoryInfo.availMem);
        bundle.putLong(Strings.decode("", ""), memoryInfo.totalMem);
        bundle.putBoolean(Strings.decode("", ""), memoryInfo.lowMemory);

        return bundle;

    }

}
