package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a short text (a purchase's payload) with a key made from a password, as Base64, and
 * decrypts it back. A text that does not decrypt with the password gives "".
 */
public class PasswordCipher {

    private SecretKeySpec key;

    public void setPassword(String password) {
        try {
            // The key is the first 16 bytes of the password's SHA-256 digest, an AES-128 key. The
            // same password always gives the same key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            // A null key, whether no password was set yet or hashing failed, makes encrypt and
            // decrypt both return "".
            key = null;
        }
    }

    public String encrypt(String text) {
        try {
            // The mode and padding must match decrypt's. With padding, "" encrypts to 16 bytes (24
            // Base64 characters) and a 16-byte text to 32 bytes (44 characters).
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the output on one line; decrypt reads it with the same flag.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
