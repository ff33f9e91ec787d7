package app.util;

import android.util.Base64;

/**
 * A forum password as stored credentials carry it: Base64, the form in which the forum API takes
 * passwords (XML-RPC base64). decode gives back the password's bytes; text that is not Base64
 * throws IllegalArgumentException.
 */
public class PasswordCodec {

    public static byte[] decode(String encoded) {
        // DEFAULT reads the standard alphabet. URL-safe text using '-' or '_' throws.
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
