/*
 * Builds analytics events as JSON objects and passes them to a shared analytics logger. It also
 * converts a price by dividing it by a per-currency rate from a built-in table. reportEvent
 * forwards to reportEventWithLevel with level -1, which never adds a level field.
 * reportEventWithLevel first filters on the source string, then adds each optional field only when
 * it is non-empty, positive or allowed by the event name or revenue kind, and logs the result. The
 * rate table is one static map shared by all callers and filled by loadRates the first time
 * convertToUsd runs, so no setup call is needed. Two smaller builders return standalone JSON
 * strings holding a level and an optional name.
 */
package app.billing;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import text.Strings;
import analytics2.Analytics;

/**
 * Holds only static members, so every caller shares the same key strings and rate table without
 * creating an instance.
 */
public class EventReporter {

    /**
     * Public constants are decoded once, when the class is loaded; the final ones cannot be
     * reassigned, unlike the plain static strings below.
     */
    public static final String keyEventName = Strings.decode("", "");
    /**
     * reportEventWithLevel compares its revenueKind argument against this constant. Only on a
     * match does it write quantity, params and user id.
     */
    public static final String revenueKind = Strings.decode("", "");

    /**
     * The reference is final and the map starts empty; loadRates fills it on first use, and
     * convertToUsd reads it after that.
     */
    private static final Map<String, Double> currencyRates = new HashMap<>();
    /**
     * These key strings are public and non-final, so any code can reassign them at run time; their
     * starting values come from Strings.decode at class load.
     */
    public static String keyCurrency = Strings.decode("", "");
    public static String keyProductId = Strings.decode("", "");
    public static String keyOrderId = Strings.decode("", "");
    public static String keyPrice = Strings.decode("", "");
    public static String keyQuantity = Strings.decode("", "");

    /**
     * When the event argument equals this name and the price is positive, reportEventWithLevel
     * adds the converted price next to the raw price.
     */
    public static String purchaseEventName = Strings.decode("", "");

    public static String keySource = Strings.decode("", "");

    /**
     * A level is written only for events whose name equals this one, and only when the level is
     * not -1.
     */
    public static String levelEventName = Strings.decode("", "");

    public static String keyTimestamp = Strings.decode("", "");
    /**
     * reportEventWithLevel writes this field's current value into every event it logs, so
     * reassigning it changes what is sent.
     */
    public static String keyAppVersion = Strings.decode("", "");
    public static String keyUserId = Strings.decode("", "");

    /**
     * Returns price divided by the table rate for the currency. A currency with no entry,
     * including null (HashMap accepts a null key), returns the price unchanged. Example: a rate of
     * 1.8 turns 9.0 into 5.0, and a rate of 1.0 leaves it as it is.
     */
    public static double convertToUsd(String currency, double price) {
        // Called on every conversion; after the first call it finds the map non-empty and returns
        // at once.
        loadRates();
        Double rate = currencyRates.get(currency);
        // Rates below 1 make the result larger than the input. For example, 0.7094 turns 7.094
        // into 10.0.
        return rate != null ? price / rate : price;
    }

    /**
     * Returns a JSON string that always has the level and has the name only when it is non-null
     * and non-empty. For level 3 and an empty name, the object holds a single field.
     */
    public static String buildIntJson(int level, String name) {
        try {
            JSONObject json = new JSONObject();
            // The level is written unconditionally, so even 0 or a negative value appears in the
            // output.
            json.put(Strings.decode("", ""), level);
            if (!TextUtils.isEmpty(name)) {
                json.put(Strings.decode("", ""), name);
            }
            // Any exception while building is printed and turned into a null return, so callers
            // must handle null rather than an empty object.
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same pattern as buildIntJson but without a level. A null or empty name yields the string of
     * an empty object.
     */
    public static String buildStringJson(String name) {
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(name)) {
                json.put(Strings.decode("", ""), name);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure returns null here as well, not an empty JSON string.
            return null;
        }
    }

    // Fills the exchange-rate table used by convertToUsd on first use
    private static void loadRates() {
        // The local alias is the same map object, so entries put through it are what convertToUsd
        // later reads.
        Map<String, Double> rates = currencyRates;
        // The isEmpty check makes the fill happen once. Once any entry exists, later calls skip
        // the whole block.
        if (rates != null && rates.isEmpty()) {
            // Each entry maps a decoded currency key to the divisor convertToUsd applies. A later
            // put with an equal key replaces the earlier value, as HashMap does.
            rates.put(Strings.decode("", ""), Double.valueOf(136.197019d));
            rates.put(Strings.decode("", ""), Double.valueOf(18.569987d));
            rates.put(Strings.decode("", ""), Double.valueOf(11.204737d));
            rates.put(Strings.decode("", ""), Double.valueOf(30.896601d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.813219d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.000422d));
            rates.put(Strings.decode("", ""), Double.valueOf(55.890503d));
            rates.put(Strings.decode("", ""), Double.valueOf(6.913325d));
            rates.put(Strings.decode("", ""), Double.valueOf(6.908024d));
            rates.put(Strings.decode("", ""), Double.valueOf(13.429442d));
            rates.put(Strings.decode("", ""), Double.valueOf(15004.39915d));
            rates.put(Strings.decode("", ""), Double.valueOf(2377.000118d));
            rates.put(Strings.decode("", ""), Double.valueOf(23502.50124d));
            rates.put(Strings.decode("", ""), Double.valueOf(681.988535d));
            rates.put(Strings.decode("", ""), Double.valueOf(4119.999901d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.640503d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.833747d));
            rates.put(Strings.decode("", ""), Double.valueOf(4.82501d));
            rates.put(Strings.decode("", ""), Double.valueOf(36.951301d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.7094d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.8d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.749762d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.92693d));
            rates.put(Strings.decode("", ""), Double.valueOf(7.834381d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.905935d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.800724d));
            rates.put(Strings.decode("", ""), Double.valueOf(19600.00104d));
            rates.put(Strings.decode("", ""), Double.valueOf(111.300718d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.525815d));
            rates.put(Strings.decode("", ""), Double.valueOf(356.999847d));
            rates.put(Strings.decode("", ""), Double.valueOf(6.976112d));
            rates.put(Strings.decode("", ""), Double.valueOf(177.720352d));
            rates.put(Strings.decode("", ""), Double.valueOf(34.701502d));
            rates.put(Strings.decode("", ""), Double.valueOf(607.736206d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.341369d));
            rates.put(Strings.decode("", ""), Double.valueOf(54.946476d));
            rates.put(Strings.decode("", ""), Double.valueOf(38.746081d));
            rates.put(Strings.decode("", ""), Double.valueOf(36.59661d));
            rates.put(Strings.decode("", ""), Double.valueOf(18195.0012d));
            rates.put(Strings.decode("", ""), Double.valueOf(2512.522336d));
            rates.put(Strings.decode("", ""), Double.valueOf(10.1425d));
            rates.put(Strings.decode("", ""), Double.valueOf(63.250475d));
            rates.put(Strings.decode("", ""), Double.valueOf(250.349741d));
            rates.put(Strings.decode("", ""), Double.valueOf(18.629951d));
            rates.put(Strings.decode("", ""), Double.valueOf(131.845119d));
            rates.put(Strings.decode("", ""), Double.valueOf(321.999609d));
            rates.put(Strings.decode("", ""), Double.valueOf(463.496255d));
            rates.put(Strings.decode("", ""), Double.valueOf(541.985363d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.673d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.79363d));
            rates.put(Strings.decode("", ""), Double.valueOf(1017.496381d));
            rates.put(Strings.decode("", ""), Double.valueOf(6.79103d));
            rates.put(Strings.decode("", ""), Double.valueOf(307.661678d));
            rates.put(Strings.decode("", ""), Double.valueOf(287.558202d));
            rates.put(Strings.decode("", ""), Double.valueOf(343.237012d));
            // A rate of exactly 1.0 leaves prices in that currency unchanged by the conversion.
            rates.put(Strings.decode("", ""), Double.valueOf(1.0d));
            rates.put(Strings.decode("", ""), Double.valueOf(18.570095d));
            rates.put(Strings.decode("", ""), Double.valueOf(3491.641969d));
            rates.put(Strings.decode("", ""), Double.valueOf(387.210011d));
            rates.put(Strings.decode("", ""), Double.valueOf(3721.736266d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.751018d));
            rates.put(Strings.decode("", ""), Double.valueOf(154.501118d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.605031d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.21675d));
            rates.put(Strings.decode("", ""), Double.valueOf(86.999922d));
            rates.put(Strings.decode("", ""), Double.valueOf(2100.996549d));
            rates.put(Strings.decode("", ""), Double.valueOf(900.029735d));
            rates.put(Strings.decode("", ""), Double.valueOf(23.634299d));
            rates.put(Strings.decode("", ""), Double.valueOf(108.400085d));
            rates.put(Strings.decode("", ""), Double.valueOf(7.167701d));
            rates.put(Strings.decode("", ""), Double.valueOf(139.567426d));
            rates.put(Strings.decode("", ""), Double.valueOf(19750.0012d));
            rates.put(Strings.decode("", ""), Double.valueOf(4509.132923d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.803122d));
            rates.put(Strings.decode("", ""), Double.valueOf(172.402226d));
            rates.put(Strings.decode("", ""), Double.valueOf(1140.00006d));
            rates.put(Strings.decode("", ""), Double.valueOf(10.663191d));
            rates.put(Strings.decode("", ""), Double.valueOf(8.072081d));
            rates.put(Strings.decode("", ""), Double.valueOf(82.314154d));
            rates.put(Strings.decode("", ""), Double.valueOf(17.211098d));
            rates.put(Strings.decode("", ""), Double.valueOf(22.077702d));
            rates.put(Strings.decode("", ""), Double.valueOf(10.930148d));
            // Very small rates like this one multiply the price a great deal. Dividing by 3.9E-5
            // makes 1.0 into about 25641.
            rates.put(Strings.decode("", ""), Double.valueOf(3.9E-5d));
            rates.put(Strings.decode("", ""), Double.valueOf(82.403177d));
            rates.put(Strings.decode("", ""), Double.valueOf(4178.530221d));
            rates.put(Strings.decode("", ""), Double.valueOf(4.616961d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.510001d));
            rates.put(Strings.decode("", ""), Double.valueOf(46.098159d));
            rates.put(Strings.decode("", ""), Double.valueOf(14872.00079d));
            rates.put(Strings.decode("", ""), Double.valueOf(24.523435d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.217398d));
            rates.put(Strings.decode("", ""), Double.valueOf(137.840053d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.635983d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.016687d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.559901d));
            rates.put(Strings.decode("", ""), Double.valueOf(54.601627d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.800724d));
            rates.put(Strings.decode("", ""), Double.valueOf(17.823691d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.000524d));
            rates.put(Strings.decode("", ""), Double.valueOf(10.720798d));
            rates.put(Strings.decode("", ""), Double.valueOf(9001.200882d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.800724d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.47882d));
            rates.put(Strings.decode("", ""), Double.valueOf(37.973005d));
            rates.put(Strings.decode("", ""), Double.valueOf(26.500002d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.029268d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.02004d));
            rates.put(Strings.decode("", ""), Double.valueOf(457.824982d));
            rates.put(Strings.decode("", ""), Double.valueOf(1270.620281d));
            rates.put(Strings.decode("", ""), Double.valueOf(59.298424d));
            // Very large rates shrink the price sharply; dividing 2744467.077 by this rate gives
            // 1.0.
            rates.put(Strings.decode("", ""), Double.valueOf(2744467.077d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.800724d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.0d));
            rates.put(Strings.decode("", ""), Double.valueOf(807.602595d));
            rates.put(Strings.decode("", ""), Double.valueOf(18.983385d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.95274d));
            rates.put(Strings.decode("", ""), Double.valueOf(98.966976d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.70255d));
            rates.put(Strings.decode("", ""), Double.valueOf(448.804149d));
            rates.put(Strings.decode("", ""), Double.valueOf(83.879916d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.042304d));
            rates.put(Strings.decode("", ""), Double.valueOf(2370.000151d));
            rates.put(Strings.decode("", ""), Double.valueOf(4.5996d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.38497d));
            rates.put(Strings.decode("", ""), Double.valueOf(4.862202d));
            rates.put(Strings.decode("", ""), Double.valueOf(8.354803d));
            rates.put(Strings.decode("", ""), Double.valueOf(4.156191d));
            rates.put(Strings.decode("", ""), Double.valueOf(7247.881053d));
            rates.put(Strings.decode("", ""), Double.valueOf(139.498049d));
            rates.put(Strings.decode("", ""), Double.valueOf(57.025848d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.700254d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.35565d));
            rates.put(Strings.decode("", ""), Double.valueOf(15.360166d));
            rates.put(Strings.decode("", ""), Double.valueOf(118.938177d));
            rates.put(Strings.decode("", ""), Double.valueOf(8655.000845d));
            rates.put(Strings.decode("", ""), Double.valueOf(2.722362d));
            rates.put(Strings.decode("", ""), Double.valueOf(1309.50007d));
            rates.put(Strings.decode("", ""), Double.valueOf(15.000001d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.812042d));
            rates.put(Strings.decode("", ""), Double.valueOf(13.373379d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.33114d));
            rates.put(Strings.decode("", ""), Double.valueOf(104.999744d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.30735d));
            rates.put(Strings.decode("", ""), Double.valueOf(2835.00015d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.596626d));
            rates.put(Strings.decode("", ""), Double.valueOf(568.499661d));
            rates.put(Strings.decode("", ""), Double.valueOf(30.654801d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.342635d));
            rates.put(Strings.decode("", ""), Double.valueOf(11470.95263d));
            rates.put(Strings.decode("", ""), Double.valueOf(20697.9821d));
            rates.put(Strings.decode("", ""), Double.valueOf(42250.00209d));
            rates.put(Strings.decode("", ""), Double.valueOf(8.754465d));
            rates.put(Strings.decode("", ""), Double.valueOf(607.741836d));
            rates.put(Strings.decode("", ""), Double.valueOf(3.105967d));
            rates.put(Strings.decode("", ""), Double.valueOf(211.599585d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.628119d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.800724d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.60489d));
            rates.put(Strings.decode("", ""), Double.valueOf(1.0d));
            rates.put(Strings.decode("", ""), Double.valueOf(87.589897d));
            rates.put(Strings.decode("", ""), Double.valueOf(247.121611d));
            rates.put(Strings.decode("", ""), Double.valueOf(18.564982d));
            rates.put(Strings.decode("", ""), Double.valueOf(7.838977d));
            rates.put(Strings.decode("", ""), Double.valueOf(108.660133d));
            rates.put(Strings.decode("", ""), Double.valueOf(0.376998d));
            rates.put(Strings.decode("", ""), Double.valueOf(140.289004d));
            rates.put(Strings.decode("", ""), Double.valueOf(600.999997d));
            rates.put(Strings.decode("", ""), Double.valueOf(5.15E-4d));
            rates.put(Strings.decode("", ""), Double.valueOf(22.606541d));
            // This put ends the fill; nothing else in the class adds or removes entries afterward.
            rates.put(Strings.decode("", ""), Double.valueOf(26.987238d));
        }
    }

    // Reports an event without a level
    public static void reportEvent(String event,
                                   String orderId,
                                   String productId,
                                   String revenueKind,
                                   long timestamp,
                                   String source,
                                   double price,
                                   String currency,
                                   double quantity,
                                   String userId,
                                   String params) {
        // -1 is the "no level" sentinel; reportEventWithLevel checks for it before writing a
        // level, so events sent this way never carry one.
        reportEventWithLevel(event, orderId, productId, revenueKind, timestamp, source, price, currency, quantity, userId, params, -1);
    }

    // Builds the event JSON and passes it to the analytics logger
    public static void reportEventWithLevel(String event,
                                            String orderId,
                                            String productId,
                                            String revenueKind,
                                            long timestamp,
                                            String source,
                                            double price,
                                            String currency,
                                            double quantity,
                                            String userId,
                                            String params,
                                            int level) {
        // Events go forward only when the source is null or empty, or starts with a decoded
        // prefix; any other source is dropped silently, and nothing is logged. TextUtils.isEmpty
        // covers null, so startsWith is never called on a null source.
        if (TextUtils.isEmpty(source) || (source.startsWith(Strings.decode("", "")))) {
            try {
                JSONObject json = new JSONObject();
                // The event name is written before every optional field and is never skipped,
                // whatever the other arguments are.
                json.put(Strings.decode("", ""), event);
                if (!TextUtils.isEmpty(orderId)) {
                    json.put(Strings.decode("", ""), orderId);
                }
                if (!TextUtils.isEmpty(productId)) {
                    json.put(Strings.decode("", ""), productId);
                }
                if (!TextUtils.isEmpty(revenueKind)) {
                    json.put(Strings.decode("", ""), revenueKind);
                }
                // A zero or negative timestamp is treated as absent and left out of the event.
                if (timestamp > 0) {
                    json.put(Strings.decode("", ""), timestamp);
                }
                // The source can only be empty here if it failed the prefix test's first half, so
                // this skips it exactly when it was null or empty.
                if (!TextUtils.isEmpty(source)) {
                    json.put(Strings.decode("", ""), source);
                }
                // This field is written unconditionally, so every logged event carries it.
                json.put(Strings.decode("", ""), keyAppVersion);
                // A price of zero or below, and NaN, fails this test, so neither the raw nor the
                // converted price is written. For a purchase event at 9.0 with a rate of 1.8, both
                // 9.0 and 5.0 are written.
                if (price > 0) {
                    json.put(Strings.decode("", ""), price);
                    if (purchaseEventName.equals(event)) {
                        // The conversion runs only for purchase events. Only those events cause
                        // the rate table to be loaded from this path.
                        json.put(Strings.decode("", ""), convertToUsd(currency, price));
                    }
                }
                // The currency is written whenever it is non-empty, even if the price was left
                // out.
                if (!TextUtils.isEmpty(currency)) {
                    json.put(Strings.decode("", ""), currency);
                }
                // The class name is needed because the revenueKind parameter hides the static
                // field. Calling equals on the constant also makes a null argument simply fail the
                // test.
                if (EventReporter.revenueKind.equals(revenueKind) && quantity > 0) {
                    json.put(Strings.decode("", ""), quantity);
                }
                // params is copied as a plain string value, not parsed as JSON.
                if (EventReporter.revenueKind.equals(revenueKind) && !TextUtils.isEmpty(params)) {
                    json.put(Strings.decode("", ""), params);
                }
                // The user id, like quantity and params, appears only for the revenue kind that
                // matches the constant.
                if (EventReporter.revenueKind.equals(revenueKind) && !TextUtils.isEmpty(userId)) {
                    json.put(Strings.decode("", ""), userId);
                }
                // Both tests must pass: a real level passed with any other event name is dropped.
                if (level != -1 && levelEventName.equals(event)) {
                    json.put(Strings.decode("", ""), level);
                }
                // The object goes to the analytics singleton under a decoded event name. Any
                // exception from building or logging lands in the catch below, so that event is
                // lost with only a stack trace printed.
                Analytics.getInstance().logEvent(Strings.decode("", ""), json);
            } catch (Exception e) {
                // Errors are printed and not rethrown, so callers cannot tell whether an event was
                // sent.
                e.printStackTrace();
            }
        }
    }
}
