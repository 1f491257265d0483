/*
 * Forwards tiered result amounts and JSON-described events to Banner and uses SecurePrefs flags to
 * send follow-up events only once. sendTieredEvent picks an event name and calls sendEvent, which
 * tracks the main event and fires an extra event the first time an amount reaches 9.0. sendEvent
 * also counts calls inside a 168-hour window, measured from the first stored timestamp, and sends
 * one more event on the third. handleEventJson only parses values and passes them on.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.SecurePrefs;
import analytics.Banner;
import text.Strings;

public class EventSender {

    //  Calculate hours since last check and return difference
    private int hoursSinceLastCheck() {
        // Stores the current time only when none exists and returns 0 in that case. Otherwise it
        // returns whole hours since that first stored time.
        long stored = SecurePrefs.getLong(
            Strings.decode("", ""), 0L);
        long now = System.currentTimeMillis();
        int currentHours = (int) (now / 3600000L);
        int storedHours = (int) (stored / 3600000L);

        if (stored == 0) {
            SecurePrefs.putLong(
                Strings.decode("", ""), now);
            return 0;
        }
        return currentHours - storedHours;
    }

    //  Sends the event and the one-time follow-up events
    private void sendEvent(String eventType, double amount, String eventPayload) {
        try {
            // A failure here is printed and swallowed so the one-time steps below still run.
            Banner.trackValueWithPayload(eventType, amount,
                Strings.decode("", ""), eventPayload);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //  If amount >= 9.0 and the flag is not yet set, log an additional event
        if (amount >= 9.0) {
            boolean alreadyDone = SecurePrefs.getBoolean(
                Strings.decode("", ""), false);
            if (!alreadyDone) {
                try {
                    Banner.trackValueWithPayload(
                        Strings.decode("", ""), amount,
                        Strings.decode("", ""), eventPayload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SecurePrefs.putBoolean(
                    Strings.decode("", ""), true);
            }
        }

        //  If hours since >= 0 and <= 168 (7 days), count up to 2
        if (hoursSinceLastCheck() >= 0 && hoursSinceLastCheck() <= 168) {
            int count = SecurePrefs.getInt(
                Strings.decode("", ""), 0);
            if (count >= 2) {
                boolean alreadySent = SecurePrefs.getBoolean(
                    Strings.decode("", ""), false);
                if (!alreadySent) {
                    try {
                        Banner.trackValueWithPayload(
                            Strings.decode("", ""), amount,
                            Strings.decode("", ""), eventPayload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SecurePrefs.putBoolean(
                        Strings.decode("", ""), true);
                }
            } else {
                SecurePrefs.putInt(
                    Strings.decode("", ""), count + 1);
            }
        }
    }

    public void sendTieredEvent(boolean hasScenes, double amount, String eventValue) {
        sendEvent(
            hasScenes ? Strings.decode("", "")
                      : Strings.decode("", ""),
            amount, eventValue);
    }

    //  Parses event data from JSON and passes it on
    public void handleEventJson(String eventType, String eventValue) {
        // If parsing fails, Banner receives the defaults of -1.0 and null. If parsing succeeds, a
        // missing amount becomes NaN and a missing text field becomes an empty string, as
        // optDouble and optString return.
        double amount = -1.0;
        String extra = null;
        try {
            JSONObject obj = new JSONObject(eventValue);
            amount = obj.optDouble(
                Strings.decode("", ""));
            extra = obj.optString(
                Strings.decode("", ""));
        } catch (JSONException ignored) {
        }

        String value = null;
        try {
            // The payload is parsed a second time for this field, so a failure here leaves value
            // null regardless of the first parse.
            JSONObject obj2 = new JSONObject(eventValue);
            value = obj2.optString(
                Strings.decode("", ""));
        } catch (JSONException ignored) {
        }

        Banner.trackEvent(eventType, amount, extra, value);
    }
}
