/*
 * Stand-in for androidx.security:security-crypto's EncryptedSharedPreferences (served only as an AAR,
 * which this Maven build cannot compile against). It checks that the master key is in the device key
 * store, as the real one needs it, and then keeps the values in the named SharedPreferences file
 * without encrypting them.
 */
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

public final class EncryptedSharedPreferences {

    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    private EncryptedSharedPreferences() {
    }

    public static SharedPreferences create(Context context, String fileName, MasterKey masterKey,
                                           PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(MasterKey.KEYSTORE);
        keyStore.load(null);
        if (!keyStore.containsAlias(masterKey.alias)) {
            throw new KeyStoreException("master key missing: " + masterKey.alias);
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
