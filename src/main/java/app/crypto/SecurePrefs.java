/*
 * Provides one process-wide SharedPreferences whose entries are encrypted when possible, plus
 * static typed get and put helpers over it. getPrefs builds the store lazily and caches it in
 * cachedPrefs. It tries a default MasterKey first, then a master key from its own
 * KeyGenParameterSpec, then the default again after deleting the keystore entry under
 * masterKeyAlias, and finally plain private SharedPreferences. Every attempt uses the file name
 * from getPrefsFileName, and every get and put goes through getPrefs, so the first of those calls
 * triggers the setup.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import text.Strings;

public class SecurePrefs {

    private static final String fileNameSuffix = Strings.decode("", "");
    private static final String masterKeyAlias = Strings.decode("", "");
    private static final String keyStoreType = Strings.decode("", "");

    /**
     * Stays null until some path in getPrefs succeeds; after that it is never replaced, so the
     * chosen path holds for the life of the process.
     */
    private static SharedPreferences cachedPrefs = null;

    private static SharedPreferences createDefaultPrefs(final Context context) throws GeneralSecurityException, IOException {

        // Uses the library's default master key alias, with the key usable without user
        // authentication and without asking for StrongBox hardware.
        final MasterKey mainKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .setUserAuthenticationRequired(false)
                .setRequestStrongBoxBacked(false)
                .build();

        return EncryptedSharedPreferences.create(context, getPrefsFileName(context), mainKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

    }


    private static SharedPreferences createPrefsWithSpec(final Context context) throws GeneralSecurityException, IOException {

        // Same encrypt plus decrypt purpose and key size as the KeyStoreHelper specs, but stored
        // under masterKeyAlias; the block mode and padding come from Strings.decode.
        final KeyGenParameterSpec kgs = new KeyGenParameterSpec.Builder(masterKeyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(Strings.decode("", ""))
                .setEncryptionPaddings(Strings.decode("", ""))
                .setKeySize(KeyStoreHelper.KEY_SIZE)
                .setUserAuthenticationRequired(false) // no user authentication needed
                .build();

        // The alias given here must equal the spec's keystore alias, because MasterKey.Builder
        // rejects a spec whose alias differs.
        final MasterKey masterKey = new MasterKey.Builder(context, masterKeyAlias)
                .setKeyGenParameterSpec(kgs).build();

        return EncryptedSharedPreferences.create(context, getPrefsFileName(context), masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }


    /**
     * Every failure here is ignored, so getPrefs goes on to its next attempt whether or not the
     * entry was removed.
     */
    private static void deleteMasterKey() {

        try {

            final KeyStore keyStore = KeyStore.getInstance(keyStoreType);

            keyStore.load(null);

            if (keyStore.containsAlias(masterKeyAlias)) {

                keyStore.deleteEntry(masterKeyAlias);

            }

        } catch (Exception e) {
        }

    }


    /*
    * putFloat
    * */
    public static void putFloat (final String key, final float value) {

        // commit() writes synchronously and its success flag is ignored; each put opens its own
        // editor, so several puts are separate writes.
        SharedPreferences prefs = getPrefs();

        prefs.edit()
                .putFloat(key, value)
                .commit();
    }


    /*
    * putInt
    * */
    public static void putInt (final String key, final int value) {

        SharedPreferences prefs = getPrefs();

        prefs.edit()
                .putInt(key, value)
                .commit();

    }


    /*
    * putLong
    * */
    public static void putLong (final String key, final long value) {

        SharedPreferences prefs = getPrefs();

        prefs.edit()
                .putLong(key, value)
                .commit();

    }


    /*
    * putString
    * */
    public static void putString (final String key, final String value) {

        SharedPreferences prefs = getPrefs();

        prefs.edit()
                .putString(key, value)
                .commit();

    }


    /*
    * getFloat
    * */
    public static float getFloat (final String key, final float defVal) {

        SharedPreferences prefs = getPrefs();

        // Like EncryptedSharedPreferences, a value stored under the key with another type reads as the default
        try {
            return prefs.getFloat(key, defVal);
        } catch (ClassCastException e) {
            return defVal;
        }
    }


    /*
    * getInt
    * */
    public static int getInt (final String key, final int defVal) {

        SharedPreferences prefs = getPrefs();

        try {
            return prefs.getInt(key, defVal);
        } catch (ClassCastException e) {
            return defVal;
        }

    }


    /*
    * getLong
    * */
    public static long getLong (final String key, final long defVal) {

        SharedPreferences prefs = getPrefs();

        try {
            return prefs.getLong(key, defVal);
        } catch (ClassCastException e) {
            return defVal;
        }

    }


    /*
    * getPrefs
    * */
    public static SharedPreferences getPrefs() {

        // Setup runs only while cachedPrefs is null; if even the plain fallback throws, the
        // exception reaches the caller and the next call starts over.
        if (cachedPrefs == null) {

            final Context context = AppContext.getInstance().getContext();

            try {

                cachedPrefs = createDefaultPrefs(context);

            } catch (Exception e) {
                // Only this first failure is passed to AppUtils.reportException; failures of the
                // later attempts are not reported.
                AppUtils.reportException(e);

                try {

                    cachedPrefs = createPrefsWithSpec(context);

                } catch (Exception e2) {

                    try {

                        deleteMasterKey();

                        cachedPrefs = createDefaultPrefs(context);

                    } catch (Exception e3) {

                        // As a last resort, an unencrypted private file with the same name is
                        // used, so values are stored in plain form from here on.
                        cachedPrefs = context.getSharedPreferences(getPrefsFileName(context), Context.MODE_PRIVATE);

                    }

                }

            }

        }

        return cachedPrefs;

    }


    /*
    * getBoolean
    * */
    public static Boolean getBoolean (final String key, final Boolean defVal) {

        SharedPreferences prefs = getPrefs();

        try {
            // defVal is unboxed for getBoolean, so a null defVal throws a NullPointerException
            // that is not caught here.
            return prefs.getBoolean(key, defVal);
        } catch (ClassCastException e) {
            return defVal;
        }

    }


    /*
    * getPrefsFileName
    * */
    private static String getPrefsFileName(Context context) {
        // Package name followed by fileNameSuffix, so the file name differs for each application
        // package.
        return context.getPackageName() + fileNameSuffix;
    }


    /*
    * getString
    * */
    public static String getString (final String key, final String defVal) {

        SharedPreferences prefs = getPrefs();

        try {
            return prefs.getString(key, defVal);
        } catch (ClassCastException e) {
            return defVal;
        }

    }


    /*
    * putBoolean
    * */
    public static void putBoolean (final String key, final boolean value) {

        SharedPreferences prefs = getPrefs();

        prefs.edit()
                .putBoolean(key, value)
                .commit();

    }


}
