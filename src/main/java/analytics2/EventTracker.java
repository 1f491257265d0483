/*
 * Builds JSON records for app events, ad revenue, errors, deep links, heartbeats and remote
 * commands, and sends them to Analytics.getInstance().track, to Adjust, or to an AnalyticsTracker
 * and the app config sink. A lazily created singleton keeps per-process state. That state includes
 * timestamps that logEvent updates through elapsedSince to measure gaps between related events. It
 * also holds per-name event counters and a pending count that logHeartbeat reports and then
 * resets. handleRemoteConfig passes an incoming object through a chain of handlers, stopping at
 * the first match, and forwards anything unmatched as a generic event. Most public methods catch
 * their own exceptions, so a failed record does not reach the caller.
 */
package analytics2;

import static text.Strings.decode;

import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;

import ads3.ClockHelper;
import ads3.AdConfig;
import ads3.ApiFacade;
import app.ads.AdInfo;
import app.config.SessionChecks;
import app.crypto.AppContext;
import app.crypto.AppUtils;
import app.crypto.DebugFlags;
import app.crypto.DeviceInfo;
import app.crypto.JsonUtils;
import app.crypto.SecurePrefs;
import app.crypto.DebugLog;
import app.lifecycle.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton, so all mutable fields below belong to the one shared instance.
 */
public class EventTracker {

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static EventTracker instance;

    /**
     * Monitor taken only by isAllowed while it reads and compares stored versions.
     */
    private final Object lock = new Object();

    /**
     * Epoch-millisecond timestamps that one elapsedSince branch sets and a later branch subtracts.
     * Each stays 0 until first set, so a gap measured before its start event has fired equals the
     * current time itself, e.g. now minus 0.
     */
    private long lastEventTime = 0;
    private long sessionStart = 0;
    private long firstEventTime = 0;
    private long lastAdTime = 0;
    private long lastPurchaseTime = 0;
    private long lastCheckTime = 0;
    private long lastConfigTime = 0;
    /**
     * Set by one elapsedSince branch and read by the two branches after it.
     */
    protected long lastResumeTime = 0;

    /**
     * Grows through addPending and is zeroed by logHeartbeat, so each heartbeat carries what was
     * added since the previous one.
     */
    private int pendingCount = 0;

    /**
     * Counts logEvent calls per event name in memory only, so counts begin again at 1 in a new
     * process.
     */
    private final Map<String, Integer> eventCounts = new HashMap<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private EventTracker() {
    }

    /**
     * Returns false when the stored version for the id is missing or older than the
     * current version code; the new version is then stored asynchronously.
     */
    private boolean isAllowed(JSONObject camp) {
        // A null object is treated as allowed.
        if (camp == null) {
            return true;
        }

        try {
            synchronized (lock) {
                // The id read from the object is the preference key under which the last seen
                // version code is kept.
                String id = camp.optString(decode("", ""));

                int current =
                        AppUtils.getVersionCode(
                                AppContext.getInstance()
                                        .getContext());

                // An empty or missing id skips the comparison, and the method returns true.
                if (!TextUtils.isEmpty(id)) {
                    int last =
                            SecurePrefs.getInt(id, -1);

                    // -1 means no version is stored yet for this id. The write is posted to
                    // DebugFlags.handler, so it runs later on that handler rather than under the
                    // lock.
                    if (last == -1) {
                        DebugFlags.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SecurePrefs.putInt(id, current);
                            }
                        });

                        // On first sight this returns false, unless the version code itself is -1,
                        // in which case control falls through to true.
                        if (current != -1) {
                            return false;
                        }
                    } else if (current > last) {
                        // Reached when the stored version is lower, e.g. stored 12 and current 13:
                        // 13 is saved and false is returned. A stored value equal to or above the
                        // current one returns true.
                        DebugFlags.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SecurePrefs.putInt(id, current);
                            }
                        });

                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is reported, and the method falls back to true.
            AppUtils.reportException(e);
        }

        return true;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test keeps two threads that both saw null from creating two instances.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Last step of handleRemoteConfig: it tracks a name and a nested object read from the input. A
     * missing name gives an empty string from optString, and a missing object gives null data.
     */
    private void forwardEvent(JSONObject meta) {
        try {
            String name = meta.optString(decode("", ""));
            JSONObject data = meta.optJSONObject(decode("", ""));

            Analytics.getInstance().track(name, data);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * logAdRevenue drops keys equal to either of these two constants without tracking them.
     */
    private boolean isSpecialKey(String key) {
        return decode("", "").equals(key) || decode("", "").equals(key);
    }

    /**
     * Matches one command name case-insensitively and tracks its nested object under a fixed event
     * name. It returns false when the command differs, the object is absent or parsing throws, so
     * handleRemoteConfig can try the next handler.
     */
    private boolean handleLegacyCommand(JSONObject rc) {
        try {
            String cmd = rc.optString(decode("", ""));

            if (decode("", "").equalsIgnoreCase(cmd)) {
                JSONObject data =
                        rc.optJSONObject(decode("", ""));

                if (data != null) {
                    Analytics.getInstance().track(
                            decode("", ""),
                            data
                    );
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same shape as handleLegacyCommand with its own keys. handleRemoteConfig tries it first, so
     * an input that both would accept is handled here.
     */
    private boolean handleCommand(JSONObject data) {
        try {
            String cmd = data.optString(decode("", ""));

            if (decode("", "").equalsIgnoreCase(cmd)) {
                JSONObject body = data.optJSONObject(decode("", ""));
                if (body != null) {
                    Analytics.getInstance().track(decode("", ""), body);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the gap in milliseconds since a related earlier event and records now as the
     * reference for later events. Names are tested in order, and the first match wins. Some
     * branches start a chain that later branches read, e.g. sessionStart, then firstEventTime. A
     * result of 0 makes logEvent leave out the gap field.
     */
    private long elapsedSince(long now, String ev) {
        if (decode("", "").equals(ev)) {
            // 0 tells logEvent to leave the gap field out for this name.
            return 0;

        } else if (decode("", "").equals(ev)) {
            // Starts the session chain. The gap reported for this event comes from ClockHelper,
            // not from a field here.
            sessionStart = System.currentTimeMillis();
            return ClockHelper.elapsed(now);

        } else if (decode("", "").equals(ev)) {
            // Gap from session start, e.g. start at 1000 and now 4500 gives 3500. Now also becomes
            // the base for the next branch.
            long d = now - sessionStart;
            firstEventTime = now;
            return d;

        } else if (decode("", "").equals(ev)) {
            return now - firstEventTime;

        } else if (decode("", "").equals(ev)) {
            return now - sessionStart;

        } else if (decode("", "").equals(ev)) {
            // Starts the ad chain that the following branches measure against.
            lastAdTime = now;
            return ClockHelper.elapsed(now);

        } else if (decode("", "").equals(ev)) {
            long d = now - lastAdTime;
            lastPurchaseTime = now;
            return d;

        } else if (decode("", "").equals(ev)) {
            return now - lastPurchaseTime;

        } else if (decode("", "").equals(ev)) {
            // Measures from lastAdTime like the branch above, but moves lastEventTime instead, so
            // the fallback measures later unknown events from here.
            long d = now - lastAdTime;
            lastEventTime = now;
            return d;

        } else if (decode("", "").equals(ev)) {
            // Resets both the check reference and the generic reference together.
            lastCheckTime = now;
            lastEventTime = now;
            return ClockHelper.elapsed(now);

        } else if (decode("", "").equals(ev)) {
            long d = now - lastCheckTime;
            lastConfigTime = now;
            return d;

        } else if (decode("", "").equals(ev)) {
            long d = now - lastConfigTime;
            lastEventTime = now;
            return d;

        } else if (decode("", "").equals(ev)) {
            // Also sets lastResumeTime, which the next two branches read.
            long d = now - lastCheckTime;
            lastEventTime = now;
            lastResumeTime = now;
            return d;

        } else if (decode("", "").equals(ev)) {
            long d = now - lastResumeTime;
            lastEventTime = now;
            return d;

        } else if (decode("", "").equals(ev)) {
            long d = now - lastResumeTime;
            lastEventTime = now;
            return d;
        }

        // fallback
        long d = now - lastEventTime;
        // Every unmatched name updates this field, so consecutive unknown events report the gap
        // between them, e.g. calls at 2000 and 2600 make the second report 600.
        lastEventTime = now;
        return d;
    }

    /**
     * Sends an ad revenue record to Adjust using the first of three field mappings whose
     * SessionChecks test passes. Nothing is sent when the self-match check fails or none of the
     * three tests matches.
     */
    private void trackAdRevenue(AdInfo ad) {
        if (!SessionChecks.isNameSelfMatch()) {
            return;
        }

        try {
            if (SessionChecks.isPrimaryNameMatch()) {

                // Revenue uses a fixed currency string. Creative, currency and click URL go into
                // network, unit and placement.
                AdjustAdRevenue ar = new AdjustAdRevenue(
                        decode("", "")
                );
                ar.setRevenue(ad.getPrice(), decode("", ""));
                ar.setAdRevenueNetwork(ad.getCreative());
                ar.setAdRevenueUnit(ad.getCurrency());
                ar.setAdRevenuePlacement(ad.getClickUrl());

                Adjust.trackAdRevenue(ar);

            } else if (SessionChecks.matchesDefaultName()) {

                // The currency comes from the ad label, and only the network is set besides
                // revenue.
                AdjustAdRevenue ar = new AdjustAdRevenue(
                        decode("", "")
                );
                ar.setRevenue(ad.getPrice(), ad.getLabel());
                ar.setAdRevenueNetwork(ad.getCreative());
                Adjust.trackAdRevenue(ar);

            } else if (SessionChecks.isSecondaryNameMatch()) {

                // Network is converted with String.valueOf, so a null value becomes the text null.
                AdjustAdRevenue ar = new AdjustAdRevenue(
                        decode("", "")
                );
                ar.setRevenue(ad.getPrice(), ad.getLabel());
                ar.setAdRevenueNetwork(String.valueOf(ad.getNetwork()));
                ar.setAdRevenueUnit(ad.getDescription());
                ar.setAdRevenuePlacement(ad.getClickUrl());

                Adjust.trackAdRevenue(ar);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only for one key, which logAdRevenue has already checked. It builds one JSON record of
     * the ad and sends the same text to three sinks.
     */
    private void trackRevenueEvent(String key, String slot, AdInfo ad) {
        if (!decode("", "").equals(key)) {
            return;
        }

        try {
            // A NaN price becomes 0.0 because org.json rejects NaN in put, which would throw and
            // skip every send.
            double p = 0.0;
            if (!Double.isNaN(ad.getPrice())) {
                p = ad.getPrice();
            }

            JSONObject root = new JSONObject();
            root.put(decode("", ""), slot);
            root.put(decode("", ""), p);
            root.put(decode("", ""), decode("", ""));
            root.put(decode("", ""), ad.getCreative());
            root.put(decode("", ""), ad.getAdUnitId());
            root.put(decode("", ""), ad.getCurrency());
            root.put(decode("", ""), p);
            root.put(decode("", ""), decode("", ""));

            // Serialized once, so every sink receives identical text.
            String js = root.toString();

            // A throw in any step above skips all three sends. Adjust failures are caught inside
            // trackAdRevenue and do not stop the two sinks after it.
            trackAdRevenue(ad);
            new AnalyticsTracker().onPayload(js);
            AppController.getInstance()
                    .getConfig()
                    .sendEvent(js);

        } catch (Exception ignored) {
        }
    }


    private void sendAdEvent(String kind, String ss, String extra, String fileName, double price, String formatName, String adUnitId, String label, String source) {
        try {
            // A NaN price becomes 0.0 so that put does not throw and drop the event.
            double p = 0.0;
            if (!Double.isNaN(price)) {
                p = price;
            }

            JSONObject o = new JSONObject();
            o.put(decode("", ""), kind);
            o.put(decode("", ""), ss);
            o.put(decode("", ""), formatName);
            o.put(decode("", ""), adUnitId);
            o.put(decode("", ""), label);
            o.put(decode("", ""), source);
            o.put(decode("", ""), p);

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * True for eight fixed event names. Only these let logEvent attach the encoded sub value.
     */
    private boolean isTrackedEvent(String ev) {
        return decode("", "").equals(ev)
                || decode("", "").equals(ev)
                || decode("", "").equals(ev)
                || decode("", "").equals(ev)
                || decode("", "").equals(ev)
                || decode("", "").equals(ev)
                || decode("", "").equals(ev)
                || decode("", "").equals(ev);
    }

    /**
     * True when the object's event field equals a fixed name and its nested params hold a field
     * equal to expect, both compared case-insensitively. An empty or null expect returns false at
     * once.
     */
    private boolean hasMatchingField(JSONObject obj, String expect) {
        try {
            if (TextUtils.isEmpty(expect)) {
                return false;
            }

            String event =
                    obj.optString(decode("", ""));

            if (decode("", "").equalsIgnoreCase(event)) {
                JSONObject params =
                        obj.optJSONObject(decode("", ""));

                if (params != null) {
                    String value =
                            params.optString(decode("", ""));

                    return expect.equalsIgnoreCase(value);
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A null value is left out of the record, since org.json put with null removes the key.
     */
    public void logPair(String key, String value) {
        try {
            JSONObject o = new JSONObject();
            o.put(decode("", ""), key);
            o.put(decode("", ""), value);

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the main event record: the name, a ClockHelper time, a running count per name, a gap
     * from elapsedSince, an activity flag, an optional encoded sub value and a stored open count.
     */
    public void logEvent(String ev, String sub) {
        try {
            JSONObject o = new JSONObject();
            o.put(decode("", ""), ev);

            long now = System.currentTimeMillis();

            // One name skips the ClockHelper time field.
            if (!decode("", "").equalsIgnoreCase(ev)) {
                long dt = ClockHelper.elapsed(now);
                o.put(decode("", ""), dt);
            }

            // Counts begin at 1, e.g. the third call for a name writes 3.
            if (eventCounts.containsKey(ev)) {
                int c = eventCounts.get(ev) + 1;
                o.put(decode("", ""), c);
                eventCounts.put(ev, c);
            } else {
                o.put(decode("", ""), 1);
                eventCounts.put(ev, 1);
            }

            // One name skips both the gap and the flag, so elapsedSince never sees it and its
            // timestamps stay unchanged.
            if (!decode("", "").equals(ev)) {

                long vd = elapsedSince(now, ev);

                // 0 means no gap applies, so the field is left out.
                if (vd != 0) {
                    o.put(decode("", ""), vd);
                }

                // The flag is 0 while ClockHelper reports active and 1 otherwise.
                o.put(
                        decode("", ""),
                        ClockHelper.isActive() ? 0 : 1
                );
            }

            // sub is attached only for names that isTrackedEvent accepts, and only when both sub
            // and its encoding are non-empty.
            if (isTrackedEvent(ev) && !TextUtils.isEmpty(sub)) {
                String enc = AppUtils.encode(sub);
                if (!TextUtils.isEmpty(enc)) {
                    o.put(decode("", ""), enc);
                }
            }

            // Read from SecurePrefs on every call, with 0 when nothing is stored.
            int opens =
                    SecurePrefs.getInt(
                            decode("", ""),
                            0
                    );

            o.put(decode("", ""), opens);

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception ignored) {
        }
    }


    /**
     * Reports the stored log once. Its hashCode is saved after a send, and a later call with the
     * same text returns early.
     */
    public void reportLogEntry() {
        String log = AppUtils.readLog();

        if (TextUtils.isEmpty(log)) {
            return;
        }

        int hash =
                SecurePrefs.getInt(
                        decode("", ""),
                        -1
                );

        // Skip when this exact log was already reported
        if (hash != -1 && hash == log.hashCode()) {
            return;
        }

        try {
            JSONObject o = new JSONObject();

            // Only the first 300 characters are sent, while the checksum below covers the full
            // log.
            if (log.length() > 300) {
                o.put(decode("", ""), log.substring(0, 300));
            } else {
                o.put(decode("", ""), log);
            }

            int counter = AppUtils.checksum(log);

            o.put(decode("", ""), counter);
            o.put(
                    decode("", ""),
                    decode("", "")
            );
            o.put(
                    decode("", ""),
                    decode("", "")
            );

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );

            // Clearing and saving the hash happen only after track returns. If building the record
            // throws, both are skipped and the next call tries again.
            AppUtils.clearLog();
            SecurePrefs.putInt(
                    decode("", ""),
                    log.hashCode()
            );

        } catch (Exception ignored) {
        }
    }


    /**
     * Tracks a fixed label together with the given integer.
     */
    public void logCount(int value) {
        try {
            JSONObject o = new JSONObject();
            o.put(
                    decode("", ""),
                    decode("", "")
            );
            o.put(decode("", ""), value);

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes no sub value, so logEvent adds no encoded field.
     */
    public void logSimpleEvent(String ev) {
        logEvent(ev, null);
    }

    /**
     * Tracks k and v under two keys in one record.
     */
    public void logKeyValue(String k, String v) {
        try {
            JSONObject o = new JSONObject();
            o.put(decode("", ""), k);
            o.put(decode("", ""), v);

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Dispatches by key: one key goes to the full revenue path, two special keys are dropped, and
     * every other key becomes a plain ad event. The revenue key is tested first.
     */
    public void logAdRevenue(String key, String slot, AdInfo item) {

        if (decode("", "").equals(key)) {
            trackRevenueEvent(key, slot, item);
            return;
        }

        if (isSpecialKey(key)) {
            return;
        }

        // item must not be null: a null item throws here, before sendAdEvent's own try block, and
        // reaches the caller.
        sendAdEvent(key, slot, item.getCreative(), item.getNetwork(), item.getPrice(), item.getFormatName(), item.getCurrency(), item.getCreative(), item.getNetwork());
    }

    /**
     * Both pairs pass through logIfAllowed, so each is tracked only when the stored version for
     * its id is absent or older. The first pair carries the Facebook SDK version string.
     */
    public void sendStartup() {
        logIfAllowed(decode("", ""), FacebookSdk.getSdkVersion());
        logIfAllowed(
                decode("", ""),
                decode("", "")
        );
    }

    /**
     * Adds n to the count that the next heartbeat reports.
     */
    public void addPending(int n) {
        pendingCount += n;
    }

    /**
     * Builds a record with a kind and the URL text and sends it through trackAdjustEvent. A null
     * uri still sends a record with an empty URL.
     */
    public void logDeepLink(Uri uri) {
        JSONObject o = new JSONObject();
        String url = "";

        try {
            if (uri != null) {
                o.put(
                        decode("", ""),
                        decode("", "")
                );

                url = uri.toString();
                // Keeps url non-empty-or-blank and non-null for the debug line below.
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                o.put(decode("", ""), url);

            } else {
                o.put(
                        decode("", ""),
                        decode("", "")
                );
                o.put(decode("", ""), "");
            }
        } catch (Exception ignored) {
        }

        // Runs even if building the record failed, so the debug line and the Adjust call go ahead
        // with whatever fields were set.
        DebugLog.debug(
                decode("", ""),
                decode("", "") + url
        );

        trackAdjustEvent(decode("", ""), o);
    }

    /**
     * Works like reportLogEntry for a single exception, but without the once-only check or any log
     * clearing.
     */
    public void logException(Exception e) {
        String msg = AppUtils.formatException(e);

        // Nothing is sent when formatting gives an empty or null message.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject o = new JSONObject();

            // Truncated to 300 characters, while the checksum below is taken over the full
            // message.
            if (msg.length() > 300) {
                o.put(decode("", ""), msg.substring(0, 300));
            } else {
                o.put(decode("", ""), msg);
            }

            int h = AppUtils.checksum(msg);

            o.put(decode("", ""), h);
            o.put(
                    decode("", ""),
                    decode("", "")
            );
            o.put(
                    decode("", ""),
                    decode("", "")
            );

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception ignored) {
        }
    }

    public void logHeartbeat(String sessionId, long sessionBaseTime, long lastReportTime, long elapsedMs) {
        try {
            JSONObject o = new JSONObject();

            JsonUtils.putString(o, decode("", ""), sessionId);
            JsonUtils.putLong(o, decode("", ""), sessionBaseTime);
            JsonUtils.putLong(o, decode("", ""), lastReportTime);
            // Milliseconds are converted to seconds as a double, e.g. 2500 becomes 2.5.
            JsonUtils.putDouble(o, decode("", ""), elapsedMs / 1000.0);

            // Memory fields are added only when DeviceInfo returns a bundle.
            BaseBundle info = DeviceInfo.getMemoryInfo();
            if (info != null) {
                JsonUtils.putLong(
                        o,
                        decode("", ""),
                        info.getLong(decode("", ""))
                );
                JsonUtils.putLong(
                        o,
                        decode("", ""),
                        info.getLong(decode("", ""))
                );
                JsonUtils.putBoolean(
                        o,
                        decode("", ""),
                        info.getBoolean(decode("", ""))
                );
            }

            JsonUtils.putInt(o, decode("", ""), pendingCount);

            Analytics.getInstance().track(decode("", ""), o);

            // Reset only after track returns, so a failure keeps the pending count for the next
            // heartbeat.
            pendingCount = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Tracks the pair only when isAllowed returns false, which reads its id from this same object.
     * A pair is therefore sent on the first sight of its id and again after each version increase.
     */
    public void logIfAllowed(String key, String value) {
        try {
            JSONObject data = new JSONObject();
            data.put(decode("", ""), key);
            data.put(decode("", ""), value);

            if (!isAllowed(data)) {
                Analytics.getInstance().track(decode("", ""), data);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * action is put directly. label, type and value are added only when non-empty.
     */
    public void logWithOptionals(String action, String label, String type, String value) {
        try {
            JSONObject o = new JSONObject();
            o.put(decode("", ""), action);

            if (!TextUtils.isEmpty(label)) {
                o.put(decode("", ""), label);
            }

            if (!TextUtils.isEmpty(type)) {
                o.put(decode("", ""), type);
            }

            if (!TextUtils.isEmpty(value)) {
                o.put(decode("", ""), value);
            }

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception ex) {
        }
    }

    /**
     * Wraps the event name and optional data in a nested JSON object and sends it to Adjust as one
     * callback parameter, together with session time and network status. Nothing is sent when
     * AdConfig has no Adjust token.
     */
    public void trackAdjustEvent(String eventName, JSONObject data) {
        try {
            String myAdjToken = AdConfig.getInstance().getAdjustToken();

            if (!TextUtils.isEmpty(myAdjToken)) {
                AdjustEvent event = new AdjustEvent(myAdjToken);

                JSONObject rootObj = new JSONObject();
                JSONObject evtObj = new JSONObject();
                evtObj.put(decode("", ""), eventName);

                if (data != null) {
                    evtObj.put(decode("", ""), data);
                }

                rootObj.put(
                        decode("", ""),
                        decode("", "")
                );
                rootObj.put(decode("", ""), evtObj);

                event.addCallbackParameter(decode("", ""), rootObj.toString());

                // -1 means no session time is known, and that parameter is left out.
                long sessTime = DeviceInfo.getSessionTime();

                if (sessTime != -1) {
                    event.addCallbackParameter(
                            decode("", ""),
                            String.valueOf(sessTime)
                    );
                }

                event.addCallbackParameter(
                        decode("", ""),
                        String.valueOf(AppUtils.getNetworkStatus())
                );

                Adjust.trackEvent(event);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts name, flag, what, id and raw info directly, the two optional params only when
     * non-empty, and who as a nested object.
     */
    public void logFullEvent(String name, boolean stackKey, String what, String id, String rawInfo, String aparam, String vparam, JSONObject who) {

        try {
            JSONObject o = new JSONObject();

            o.put(decode("", ""), name);
            o.put(decode("", ""), stackKey);
            o.put(decode("", ""), what);
            o.put(decode("", ""), id);
            o.put(decode("", ""), rawInfo);

            if (!TextUtils.isEmpty(aparam)) {
                o.put(decode("", ""), aparam);
            }

            if (!TextUtils.isEmpty(vparam)) {
                o.put(decode("", ""), vparam);
            }

            o.put(decode("", ""), who);

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception e) {
        }
    }

    public void logFlags(String mode, boolean cge, boolean wv, boolean uac) {
        try {
            JSONObject o = new JSONObject();
            o.put(decode("", ""), mode);

            // Each enabled flag appends two fixed parts. The last character is removed afterwards,
            // so with no flags set the value is an empty string.
            StringBuilder sb = new StringBuilder();

            if (cge) {
                sb.append(decode("", "")).append(decode("", ""));
            }

            if (wv) {
                sb.append(decode("", "")).append(decode("", ""));
            }

            if (uac) {
                sb.append(decode("", "")).append(decode("", ""));
            }

            // Drop the trailing separator
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            o.put(decode("", ""), sb.toString());

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception e) {
        }
    }

    /**
     * Tries the handlers in order and stops at the first that applies. First come three
     * hasMatchingField checks, each logging a simple event, then handleCommand, then
     * handleLegacyCommand. forwardEvent takes anything left.
     */
    public void handleRemoteConfig(JSONObject data) {

        if (hasMatchingField(data, decode("", ""))) {
            logSimpleEvent(decode("", ""));
            return;
        }

        if (hasMatchingField(data, decode("", ""))) {
            logSimpleEvent(decode("", ""));
            return;
        }

        if (hasMatchingField(data, decode("", ""))) {
            logSimpleEvent(decode("", ""));

            JSONObject params =
                    data.optJSONObject(decode("", ""));

            if (params != null) {
                // The follow-up call is made only when ClockHelper is inactive and the params flag
                // equals 1. A missing flag counts as 0.
                boolean active = ClockHelper.isActive();

                if (!active) {
                    int flag =
                            params.optInt(decode("", ""), 0);

                    if (flag == 1) {
                        ApiFacade.canShow("");
                    }
                }
            }
            return;
        }

        if (handleCommand(data)) {
            return;
        }

        if (handleLegacyCommand(data)) {
            return;
        }

        forwardEvent(data);
    }

    /**
     * Tracks an open or a resume. A resume after ClockHelper has started also records the time
     * since a stored timestamp and a marker flag.
     */
    public void logAppOpen(boolean isResume) {
        try {
            JSONObject o = new JSONObject();

            String action = decode("", "");

            if (isResume) {
                action =
                        decode("", "");

                if (ClockHelper.isStarted()) {
                    long savedTime =
                            SecurePrefs.getLong(
                                    decode("", ""),
                                    0
                            );

                    // A stored 0 or missing value skips both fields. For example, saved 10000 with
                    // now at 70000 gives 60000.
                    if (savedTime > 0) {
                        long elapsed =
                                System.currentTimeMillis() - savedTime;

                        o.put(
                                decode("", ""),
                                elapsed
                        );
                        o.put(
                                decode("", ""),
                                true
                        );
                    }
                }
            }

            o.put(decode("", ""), action);

            Analytics.getInstance().track(
                    decode("", ""),
                    o
            );
        } catch (Exception e) {
        }
    }
}
