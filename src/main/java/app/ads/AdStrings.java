/*
 * Holds thirty-nine string constants, each produced by Strings.decrypt.
 */
package app.ads;

import text.Strings;

public interface AdStrings {
    /**
     * As interface fields these are public, static and final by default, and all of them are
     * computed together the first time any of them is read. Any cost or exception from
     * Strings.decrypt therefore surfaces at that first access.
     */
    String stringConstant01 = Strings.decrypt("", "");
    String stringConstant02 = Strings.decrypt("", "");
    String stringConstant03 = Strings.decrypt("", "");
    String stringConstant04 = Strings.decrypt("", "");
    String stringConstant05 = Strings.decrypt("", "");
    String stringConstant06 = Strings.decrypt("", "");
    String stringConstant07 = Strings.decrypt("", "");
    String stringConstant08 = Strings.decrypt("", "");
    String stringConstant09 = Strings.decrypt("", "");
    String stringConstant10 = Strings.decrypt("", "");
    String stringConstant11 = Strings.decrypt("", "");
    String stringConstant12 = Strings.decrypt("", "");
    String stringConstant13 = Strings.decrypt("", "");
    String stringConstant14 = Strings.decrypt("", "");
    String stringConstant15 = Strings.decrypt("", "");
    String stringConstant16 = Strings.decrypt("", "");
    String stringConstant17 = Strings.decrypt("", "");
    String stringConstant18 = Strings.decrypt("", "");
    String stringConstant19 = Strings.decrypt("", "");
    String stringConstant20 = Strings.decrypt("", "");
    String stringConstant21 = Strings.decrypt("", "");
    String stringConstant22 = Strings.decrypt("", "");
    String stringConstant23 = Strings.decrypt("", "");
    String stringConstant24 = Strings.decrypt("", "");
    String stringConstant25 = Strings.decrypt("", "");
    String stringConstant26 = Strings.decrypt("", "");
    String stringConstant27 = Strings.decrypt("", "");
    String stringConstant28 = Strings.decrypt("", "");
    String stringConstant29 = Strings.decrypt("", "");
    String stringConstant30 = Strings.decrypt("", "");
    String stringConstant31 = Strings.decrypt("", "");
    String stringConstant32 = Strings.decrypt("", "");
    String stringConstant33 = Strings.decrypt("", "");
    String stringConstant34 = Strings.decrypt("", "");
    String stringConstant35 = Strings.decrypt("", "");
    String stringConstant36 = Strings.decrypt("", "");
    String stringConstant37 = Strings.decrypt("", "");
    String stringConstant38 = Strings.decrypt("", "");
    String stringConstant39 = Strings.decrypt("", "");
}
