/*
 * Encrypts a string into Base64 ciphertext and decrypts it back, with the key string forced to
 * exactly 16 characters first. encrypt and decrypt repeat the same key fitting, key spec and
 * cipher setup, so a change to one must be mirrored in the other for ciphertext to round-trip.
 * Algorithm, transformation, provider and charset names all come from Strings.decode. Both methods
 * return null instead of throwing when anything fails.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import text.Strings;

public class AesCipher {

    /*
    * encrypt
    * */
    public static String encrypt (String value, String key) {
        try {

            // TextUtils.isEmpty covers both null and empty keys, so neither reaches the key
            // fitting below; decrypt has no such check, and a null key there ends in its outer
            // catch.
            if (TextUtils.isEmpty(key)) {
                System.out.print(Strings.decode("", ""));
                return null;
            }

            int keyLen = key.length();

            // Longer keys are cut to 16 characters, and shorter ones get the decoded filler
            // appended once per missing character; for example, a 10-character key gets 6 appends.
            if (keyLen != 16) {

                if (keyLen > 16) {

                    key = key.substring(0, 16);

                } else if (keyLen < 16) {

                    for (int i=0; i < 16 - keyLen; i++) {

                        key += Strings.decode("", "");

                    }

                }

            }

            byte[] keyBytes = key.getBytes(Strings.decode("", ""));

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, Strings.decode("", ""));
            Cipher cipher = Cipher.getInstance(Strings.decode("", ""), Strings.decode("", ""));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            return Base64.encodeToString(cipher.doFinal(value.getBytes(Strings.decode("", ""))), Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /*
    * decrypt
    * */
    public static String decrypt (String text, String key) {

        try {

            int keyLen = key.length();

            if (keyLen != 16) {

                if (keyLen > 16) {

                    key = key.substring(0, 16);

                } else if (keyLen < 16) {

                    for (int i=0; i < 16 - keyLen; i++) {

                        key += Strings.decode("", "");

                    }

                }

            }

            byte[] keyBytes = key.getBytes(Strings.decode("", ""));

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, Strings.decode("", ""));
            Cipher cipher = Cipher.getInstance(Strings.decode("", ""), Strings.decode("", ""));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] original = Base64.decode(text, Base64.NO_WRAP);

            // The inner catch prints the error for a wrong key or damaged ciphertext and falls
            // through to the null return at the end.
            try {

                return new String(cipher.doFinal(original), Strings.decode("", ""));

            } catch (Exception e) {

                System.out.println(e.toString());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

}
