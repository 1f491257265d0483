/*
 * Answers questions about the settings' mediation, source and event-prefix values, reading each
 * one fresh through ConfigManager on every call. The three name checks compare the mediation
 * string with fixed constants, and isNameSelfMatch is true when any of them matches.
 */
package app.config;

import app.config2.ConfigManager;

/*
* Answers from the app's settings: the ad mediation configured and its options
* */
public class SessionChecks {

    private static final String PRIMARY_NAME = "applovin_max";
    private static final String SECONDARY_NAME = "ironsource";
    private static final String DEFAULT_NAME = "admob";

    private static String getMediationName() {
        return ConfigManager.getInstance().getString("mediation");
    }

    public static boolean isPrimaryNameMatch() {
        // Calling equals on the constant keeps a missing mediation value from throwing; it then
        // reads as an empty string and matches none.
        return PRIMARY_NAME.equals(getMediationName());
    }

    public static boolean isSecondaryNameMatch() {
        return SECONDARY_NAME.equals(getMediationName());
    }

    public static boolean matchesDefaultName() {
        return DEFAULT_NAME.equals(getMediationName());
    }

    public static boolean isNameSelfMatch() {
        return isPrimaryNameMatch() || isSecondaryNameMatch() || matchesDefaultName();
    }

    // Amazon bidding on
    public static boolean isExpectedType() {
        // optBoolean gives false when the key is absent.
        return ConfigManager.getInstance().getSettings().optBoolean("amazonBidding");
    }

    // privacy flow on
    public static boolean isAccountMatch() {
        return ConfigManager.getInstance().getSettings().optBoolean("privacyFlow");
    }

    public static String getSourceLabel() {
        return ConfigManager.getInstance().getString("source");
    }

    // event-name prefix
    public static String getDefaultValue() {
        return ConfigManager.getInstance().getString("eventPrefix");
    }
}
