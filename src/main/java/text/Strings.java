package text;

/** The app's hidden-string helper: here it hands its first argument back unchanged. */
public final class Strings {

    private Strings() {
    }

    public static String decode(String value, String key) {
        return value;
    }

    public static String get(String value, String key) {
        return decode(value, key);
    }

    public static String decrypt(String value, String key) {
        return decode(value, key);
    }

    public static String lookup(String value, String key) {
        return decode(value, key);
    }

    public static String a(String value, String key) {
        return decode(value, key);
    }
}
