/*
 * Makes sure a symmetric key exists in a KeyStore under the alias named in a KeyGenParameterSpec,
 * and hands back that alias. getOrCreateKey runs the spec through validateKeySpec, asks keyExists
 * whether the alias is already stored, and calls generateKey only when it is not. DEFAULT_KEY_SPEC
 * comes from buildKeySpec, which sets the key size and purposes that validateKeySpec demands.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import text.Strings;

public final class KeyStoreHelper {
    private static final String ANDROID_KEYSTORE_PROVIDER = Strings.decode("", "");

    static final String defaultKeyAlias = Strings.decode("", "");
    static final String backupKeyAlias = Strings.decode("", "");

    /**
     * Key length in bits, shared by buildKeySpec, validateKeySpec and the key spec in SecurePrefs.
     */
    static final int KEY_SIZE = 256;

    /**
     * Built during class initialization after KEY_SIZE and the alias strings are set;
     * KeyGenParameterSpec needs API level 23 or later, so this class does too.
     */
    public static final KeyGenParameterSpec DEFAULT_KEY_SPEC = buildKeySpec(Strings.decode("", ""));

    private static void validateKeySpec(KeyGenParameterSpec keyGenSpec) {
        if (keyGenSpec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(Strings.decode("", "") + keyGenSpec.getKeySize() + Strings.decode("", ""));
        }

        final String[] blockModes = keyGenSpec.getBlockModes();
        if (blockModes.equals(new String[]{Strings.decode("", "")})) {
            throw new IllegalArgumentException(Strings.decode("", "") + Arrays.toString(keyGenSpec.getBlockModes()));
        }

        // The purposes must match exactly: 1 | 2 = 3 for encrypt plus decrypt, so a spec that adds
        // any other purpose bit is rejected as well.
        if (keyGenSpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(Strings.decode("", "") + keyGenSpec.getPurposes());
        }

        final String[] encryptionPaddings = keyGenSpec.getEncryptionPaddings();

        if (encryptionPaddings.equals(new String[]{Strings.decode("", "")})) {
            throw new IllegalArgumentException(Strings.decode("", "") + Arrays.toString(keyGenSpec.getEncryptionPaddings()));
        }
    }

    public static String getOrCreateKey(KeyGenParameterSpec keyGenSpec) throws GeneralSecurityException, IOException {
        validateKeySpec(keyGenSpec);

        final String keyAlias = keyGenSpec.getKeystoreAlias();

        // A key already stored under the alias is kept as it is, even if it was made with
        // parameters different from keyGenSpec.
        if (!keyExists(keyAlias)) {
            generateKey(keyGenSpec);
        }

        return keyAlias;
    }

    private static boolean keyExists(String keyAlias) throws GeneralSecurityException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE_PROVIDER);
        // load(null) initializes the store without an input stream, and a KeyStore must be loaded
        // before containsAlias can be called.
        keyStore.load(null);
        return keyStore.containsAlias(keyAlias);
    }

    private static KeyGenParameterSpec defaultKeySpec() {
        return buildKeySpec(backupKeyAlias);
    }

    private static KeyGenParameterSpec buildKeySpec(String keyAlias) {
        final int purpose = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
        return new KeyGenParameterSpec.Builder(keyAlias, purpose)
                .setBlockModes(Strings.decode("", ""))
                .setEncryptionPaddings(Strings.decode("", ""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    private static void generateKey(KeyGenParameterSpec keySpec) throws GeneralSecurityException {
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(Strings.decode("", ""), ANDROID_KEYSTORE_PROVIDER);
        keyGenerator.init(keySpec);
        keyGenerator.generateKey();
    }
}
