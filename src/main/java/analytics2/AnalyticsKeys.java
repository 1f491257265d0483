/*
 * Declares shared string constants for preference keys, log tags and event parameter names. Each
 * one is produced by Strings.decode when the interface initializes, and interface fields are
 * implicitly public, static and final.
 */
package analytics2;

import text.Strings;

public interface AnalyticsKeys {
    String logTag = Strings.decode("", "");
    String amountKey = Strings.decode("", "");
    String countKey = Strings.decode("", "");
    String lastTimeKey = Strings.decode("", "");
    String pendingKey = Strings.decode("", "");

    String eventNameKey = Strings.decode("", "");
    String paramNameKey = Strings.decode("", "");
    String valueKey = Strings.decode("", "");
    String sourceKey = Strings.decode("", "");
    String tierKey = Strings.decode("", "");
    String statusKey = Strings.decode("", "");
    String levelKey = Strings.decode("", "");
    String sessionKey = Strings.decode("", "");
    String userKey = Strings.decode("", "");
    String errorKey = Strings.decode("", "");
    String resultKey = Strings.decode("", "");
}
