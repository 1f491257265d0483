/*
 * Reports monetary amounts and result events to Firebase Analytics and mirrors them to Banner and
 * EventTracker. JSON payloads reach onPayload, which logs their fields and passes positive amounts
 * through handleAmount to addAmount. There, small values accumulate in SecurePrefs and are logged
 * together once they reach 0.01. logResult follows a second path that logs a tiered event and
 * accumulates into a separate pending total. Both paths share one stored day timestamp through
 * checkDayRollover. The constructor fetches the Firebase instance, so AppContext must already hold
 * a context.
 */
package analytics2;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.crypto.AppContext;
import app.crypto.DebugLog;
import app.crypto.DisplayUtils;
import app.crypto.SecurePrefs;
import analytics.Banner;
import app.config.SessionChecks;
import text.Strings;

import java.util.Iterator;

import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * lastDayKey holds the millisecond timestamp that checkDayRollover advances, and
     * pendingAmountKey holds the float total built up by addAmount.
     */
    private final String logTag = Strings.decode("", "");
    private final String amountKey = Strings.decode("", "");
    private final String lastDayKey = Strings.decode("", "");
    private final String pendingAmountKey = Strings.decode("", "");
    /**
     * Holds the last value accepted by setConfig and keeps its empty default until a non-empty
     * value other than the decoded sentinel arrives.
     */
    private String config = "";
    //  Debug log enabled flag
    private boolean debugEnabled = false;
    //  Firebase analytics instance
    private FirebaseAnalytics analytics = null;
    //  Values parsed from the config
    private double[] cachedValues = new double[5];

    public AnalyticsTracker() {
        initialize();
    }

    private void initialize() {
        analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        debugEnabled = DisplayUtils.isDebuggable();
    }

    /**
     * The sum is narrowed to float because SecurePrefs stores a float. With 0.004 pending, adding
     * 0.003 stores 0.007, and a later 0.005 makes 0.012, which is logged and then reset to zero.
     */
    private void addAmount(double value) {
        float total = (float) (SecurePrefs.getFloat(pendingAmountKey, 0.0F) + value);
        DebugLog.verbose(logTag, Strings.decode("", "") + total);
        if (total >= 0.01F) {
            logAccumulatedAmount(total);
            SecurePrefs.putFloat(pendingAmountKey, 0.0F);
        } else {
            SecurePrefs.putFloat(pendingAmountKey, total);
        }
    }

    //  Logs the accumulated amount (wrapper)
    private void logAccumulatedAmount(double value) {
        String key = Strings.decode("", "");
        logValueEvent(key, value);
    }

    //  Main value event log
    private void logValueEvent(String eventName, double value) {
        // Only the Firebase call receives the prefixed name from buildEventName. Banner and
        // EventTracker always get the raw eventName, even when analytics is null.
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble(Strings.decode("", ""), value);
            bundle.putString(Strings.decode("", ""), Strings.decode("", ""));
            analytics.logEvent(buildEventName(eventName), bundle);
            if (debugEnabled) {
                DebugLog.verbose(logTag, Strings.decode("", "") + eventName);
            }
        }
        Banner.trackValue(eventName, value, Strings.decode("", ""));
        EventTracker.getInstance().logFlags(eventName, true, true, false);
    }

    //  Checks if 24 hours have passed since the last check and advances the stored day
    private boolean checkDayRollover() {
        long storedTime = SecurePrefs.getLong(lastDayKey, 0L);
        long currentTime = System.currentTimeMillis();
        //  Calculate hours difference
        int hoursDiff = (int) (currentTime / 3600000L) - (int) (storedTime / 3600000L);
        if (hoursDiff >= 24) {
            //  Calculate days and advance the stored time by whole days
            int days = hoursDiff / 24;
            long newTime = days * 86400 * 1000L + storedTime;
            // A zero stored time means no day was recorded yet, because advancing by whole days
            // would start from the epoch. The current time is stored instead, so the first call
            // ever returns true.
            if (storedTime == 0L) {
                newTime = currentTime;
            }
            SecurePrefs.putLong(lastDayKey, newTime);
            return true;
        }
        return false;
    }

    //  Returns hours since stored timestamp
    private int hoursSinceStored() {
        // The timestamp is written only when absent, so later calls measure hours from the first
        // call and not from the most recent one; that first call returns 0.
        long storedTime = SecurePrefs.getLong(Strings.decode("", ""), 0L);
        long currentTime = System.currentTimeMillis();
        int currentHours = (int) (currentTime / 3600000L);
        int storedHours = (int) (storedTime / 3600000L);
        if (storedTime == 0L) {
            //  First time - store current time
            SecurePrefs.putLong(Strings.decode("", ""), currentTime);
            return 0;
        }
        return currentHours - storedHours;
    }

    //  Builds event name with prefix
    private String buildEventName(String value) {
        // Joins SessionChecks.getDefaultValue(), a decoded separator and the given name;
        // logValueEvent uses the result only for the Firebase event name.
        return SessionChecks.getDefaultValue() + Strings.decode("", "") + value;
    }

    //  Accumulates the amount per day and logs it once it reaches the threshold
    private void addPendingAmount(double value) {
        // checkDayRollover advances the same lastDayKey timestamp that handleAmount uses, so after
        // a day boundary only whichever of the two runs first sees true and resets its own total.
        if (checkDayRollover()) {
            SecurePrefs.putFloat(Strings.decode("", ""), 0.0F);
        }
        // Uses the same 0.01 flush rule as addAmount but on separate decoded keys, so the two
        // pending totals never mix.
        float total = (float) (SecurePrefs.getFloat(Strings.decode("", ""), 0.0F) + value);
        if (debugEnabled) {
            DebugLog.verbose(logTag, Strings.decode("", "") + total);
        }
        if (total >= 0.01F) {
            logAmountEvent(total);
            SecurePrefs.putFloat(Strings.decode("", ""), 0.0F);
        } else {
            SecurePrefs.putFloat(Strings.decode("", ""), total);
        }
    }

    //  Major event logger with tier checks
    private void logTieredEvent(String eventName, double amount) {
        // Each event is logged in its own try block, so a failure in one still lets the one-time
        // and counter steps below run.
        try {
            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putDouble(Strings.decode("", ""), amount);
                bundle.putString(Strings.decode("", ""), Strings.decode("", ""));
                analytics.logEvent(eventName, bundle);
            }
            EventTracker.getInstance().logFlags(eventName, true, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An amount of at least 9.0 fires an extra event only the first time. The flag set
        // afterwards blocks it on every later call, even if that logging threw.
        if (amount >= 9.0 && !SecurePrefs.getBoolean(Strings.decode("", ""), false)) {
            try {
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble(Strings.decode("", ""), amount);
                    bundle.putString(Strings.decode("", ""), Strings.decode("", ""));
                    analytics.logEvent(Strings.decode("", ""), bundle);
                }
                EventTracker.getInstance().logFlags(Strings.decode("", ""), true, true, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SecurePrefs.putBoolean(Strings.decode("", ""), true);
        }

        // Outside the 0 to 168 hour window the counter is set to 1. Inside it, the first two calls
        // from a fresh state raise the counter to 1 and then 2, and the third sends the once-only
        // event.
        if (hoursSinceStored() < 0 || hoursSinceStored() > 168) {
            SecurePrefs.putInt(Strings.decode("", ""), 1);
        } else {
            int i = SecurePrefs.getInt(Strings.decode("", ""), 0);
            if (i >= 2) {
                boolean alreadySent = SecurePrefs.getBoolean(Strings.decode("", ""), false);
                if (!alreadySent) {
                    try {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putDouble(Strings.decode("", ""), amount);
                            bundle.putString(Strings.decode("", ""), Strings.decode("", ""));
                            analytics.logEvent(Strings.decode("", ""), bundle);
                        }
                        EventTracker.getInstance().logFlags(Strings.decode("", ""), true, true, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    SecurePrefs.putBoolean(Strings.decode("", ""), true);
                }
            } else {
                SecurePrefs.putInt(Strings.decode("", ""), i + 1);
            }
        }
    }

    //  Logs amount event (wrapper)
    private void logAmountEvent(double value) {
        String eventName = Strings.decode("", "");
        logValueEvent(eventName, value);
    }

    //  Logs JSON-parsed event to Firebase
    private void logJsonEvent(String json) {
        try {
            if (analytics != null) {
                // A missing field gives an empty string from optString and NaN from optDouble, so
                // a partial payload still logs. Only malformed JSON skips the event, and the catch
                // below swallows the error.
                JSONObject obj = new JSONObject(json);
                Bundle bundle = new Bundle();
                bundle.putString(Strings.decode("", ""), obj.optString(Strings.decode("", "")));
                bundle.putString(Strings.decode("", ""), obj.optString(Strings.decode("", "")));
                bundle.putString(Strings.decode("", ""), obj.optString(Strings.decode("", "")));
                bundle.putString(Strings.decode("", ""), obj.optString(Strings.decode("", "")));
                bundle.putDouble(Strings.decode("", ""), obj.optDouble(Strings.decode("", "")));
                bundle.putString(Strings.decode("", ""), obj.optString(Strings.decode("", "")));
                analytics.logEvent(Strings.decode("", ""), bundle);
            }
        } catch (Exception ignored) { }
    }

    //  Adds a received amount, resetting the pending amount on a new day
    private void handleAmount(double value) {
        if (!isEnabled()) {
            return;
        }
        if (debugEnabled) {
            DebugLog.verbose(logTag, Strings.decode("", "") + value);
        }
        // Clears the pending total before adding, so an amount received on a new day starts a
        // fresh sum instead of joining the previous day's remainder.
        if (checkDayRollover()) {
            DebugLog.verbose(logTag, Strings.decode("", ""));
            SecurePrefs.putFloat(pendingAmountKey, 0.0F);
        }
        addAmount(value);
    }

    //  Parses JSON config values
    private void parseValues(String json) {
        if (isEnabled()) {
            try {
                // All five getDouble calls finish before any slot is written. A missing or
                // non-numeric key throws and leaves cachedValues unchanged.
                JSONObject obj = new JSONObject(json);
                double v0 = obj.getDouble(Strings.decode("", ""));
                double v1 = obj.getDouble(Strings.decode("", ""));
                double v2 = obj.getDouble(Strings.decode("", ""));
                double v3 = obj.getDouble(Strings.decode("", ""));
                double v4 = obj.getDouble(Strings.decode("", ""));
                cachedValues[0] = v4;
                cachedValues[1] = v3;
                cachedValues[2] = v2;
                cachedValues[3] = v1;
                cachedValues[4] = v0;
            } catch (Exception ignored) { }
        }
    }

    /**
     * Returns true unconditionally, so every isEnabled guard in this class lets execution
     * continue.
     */
    private boolean isEnabled() {
        return true;
    }

    //  Main entry: processes incoming payload
    public void onPayload(String json) {
        // Runs before the enabled check and before the amount is validated, so every parsable
        // payload produces this event while analytics is set.
        logJsonEvent(json);
        if (!isEnabled()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            double amount = obj.getDouble(Strings.decode("", ""));
            // Zero, negative or missing amounts are dropped; a missing key makes getDouble throw,
            // and the catch swallows it.
            if (amount > 0) {
                handleAmount(amount);
            }
        } catch (Exception ignored) { }
    }

    //  Stores and parses the config string
    public void setConfig(String value) {
        if (!isEnabled()) {
            return;
        }
        if (debugEnabled) {
            DebugLog.verbose(logTag, Strings.decode("", "") + value);
        }
        // Null, empty and one decoded sentinel value are ignored, leaving the previous config and
        // cached values in place.
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, Strings.decode("", ""))) {
            return;
        }
        config = value;
        parseValues(value);
    }

    //  Logs an event with parameters taken from a JSON object
    public void logBundleEvent(String eventName, String json) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only String, Double, Float and Integer values are copied; longs, booleans,
                // nested objects and arrays are skipped.
                if (!TextUtils.isEmpty(key) && obj.has(key)) {
                    Object val = obj.get(key);
                    if (val instanceof String) {
                        bundle.putString(key, (String) val);
                    } else if (val instanceof Double) {
                        bundle.putDouble(key, (Double) val);
                    } else if (val instanceof Float) {
                        bundle.putFloat(key, (Float) val);
                    } else if (val instanceof Integer) {
                        bundle.putInt(key, (Integer) val);
                    }
                }
            }
        } catch (Exception ignored) { }
        // Runs even when parsing failed, so malformed JSON logs the event with whatever keys were
        // copied before the exception, possibly none.
        analytics.logEvent(eventName, bundle);
    }

    //  Called when a result is received
    public void logResult(boolean accepted, double amount) {
        // The accepted flag picks between two decoded event names. The same amount then goes to
        // both the tiered logging and the separate pending total.
        String eventName = accepted ? Strings.decode("", "") : Strings.decode("", "");
        logTieredEvent(eventName, amount);
        addPendingAmount(amount);
    }

    //  Simple event without parameters
    public void logSimpleEvent(String eventName) {
        if (analytics != null) {
            // Logs through Firebase only; unlike logValueEvent, it does not notify Banner or
            // EventTracker.
            analytics.logEvent(eventName, null);
        }
    }
}
