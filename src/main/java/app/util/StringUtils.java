/*
 * Collects string helpers: UTF-8 conversion between bytes and strings, HTML stripping and
 * escaping, URL form encoding, emptiness checks, comma joining and splitting, and link
 * normalization. Most helpers accept null and return an empty result or a fallback. stripHtml and
 * removeCarriageReturns use their input without checking it first.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.UnhandledException;

public class StringUtils {

    public static final int NO_FLAGS = 0;

    /**
     * Returns s for null data; otherwise the bytes are decoded as UTF-8.
     */
    public static String bytesToString(byte[] data, String s) {
        if (data == null) {
            return s;
        } else {
            try {
                return new String(data, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return s;
            }
        }
    }

    static {
        Pattern.compile("[?&]link_source=(.*?)(&|$)", Pattern.CASE_INSENSITIVE);
    }

    /**
     * The script and style passes must run before the generic tag pass. They remove those blocks
     * together with their contents, which the tag pass alone would leave behind as text. Example:
     * "<p>Hi<script>x()</script></p>" becomes "Hi". The input must not be null.
     */
    public static String stripHtml(String var) {

        Matcher m = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>",
                Pattern.CASE_INSENSITIVE).matcher(var);
        var = m.replaceAll("");
        m = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>",
                Pattern.CASE_INSENSITIVE).matcher(var);
        var = m.replaceAll("");
        m = Pattern.compile("<[^>]+>",
                Pattern.CASE_INSENSITIVE).matcher(var);
        var = m.replaceAll("");
        var = var.trim();

        return var;
    }

    public static String urlEncode(String s) {
        if (s == null)
            return "";
        try {
            // Uses form encoding: spaces become + and reserved characters are percent-escaped, so
            // "a b&c" gives "a+b%26c". The fallback uses the platform default charset.
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return java.net.URLEncoder.encode(s);
        }
    }

    public static byte[] getUtf8Bytes(String string) {
        // Null or empty input gives a zero-length array.
        if (StringUtils.isEmptyString(string))
            return "".getBytes();

        try {
            return string.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return string.getBytes();
        }
    }

    public static byte[] getBytes2(String string) {
        if (string == null) {
            return new byte[0];
        } else {
            try {
                return string.getBytes("UTF-8");
            } catch (Exception e) {
                return string.getBytes();
            }
        }
    }

    /**
     * Returns the full trace with its causes, exactly as printStackTrace writes it.
     */
    public static String stackTraceToString(Exception e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);

        return stringWriter.toString();
    }

    public static boolean isEmptySequence(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return isEmptySequence(s);
    }

    public static boolean isEmptyString(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isNotEmpty(String string) {
        return !isEmptyString(string);
    }

    public static boolean isNotEmptyString(String string) {
        return isNotEmpty(string);
    }

    public static boolean notEmpty(String string) {
        return isNotEmpty(string);
    }

    /**
     * Drops each \r that is directly followed by \n, by writing out the bytes between such
     * positions. Example: "a\r\nb" writes "a", skips the \r, then writes the remaining "\nb",
     * giving "a\nb". A lone \r is kept.
     */
    @Deprecated
    public static byte[] removeCarriageReturns(byte[] byteBuf) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int writeOffset = 0;
        int index = 0;
        for (; index < byteBuf.length - 1; index++) {
            if (byteBuf[index] == '\r' && byteBuf[index + 1] == '\n') {
                output.write(byteBuf, writeOffset, index - writeOffset);
                writeOffset = index + 1;
            }
        }
        output.write(byteBuf, writeOffset, index - writeOffset + 1);
        return output.toByteArray();
    }

    /**
     * Joins with a bare comma and no spaces, and a null element is appended as "null". Example:
     * [a, b] gives "a,b".
     */
    public static String join(Collection<String> stringCollection) {
        if (stringCollection == null || stringCollection.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        boolean isFirst = true;
        for (String item : stringCollection) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            sb.append(item);
        }

        return sb.toString();
    }

    public static ArrayList<String> splitComma(String value) {
        ArrayList<String> result = new ArrayList<>();
        if (isEmptyString(value)) {
            return result;
        }
        // String.split drops trailing empty pieces but keeps inner ones, so "a,,b," gives [a, "",
        // b]. Pieces are not trimmed: "a, b" gives "a" and " b".
        String[] splitList = value.split(",");
        if (splitList != null && splitList.length != 0) {
            Collections.addAll(result, splitList);

            return result;
        } else {
            return result;
        }
    }

    /** The text inside a single-quoted literal: backslashes and single quotes escaped; null gives "". */
    public static String escape(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /** A link as typed (such as "www.example.com") in the form that it is linked: trimmed, with http:// when it names no scheme. */
    public static String normalize(String text) {
        text = clean(text);
        return text.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? text : "http://" + text;
    }

    /** The text trimmed, with null given as "". */
    public static String clean(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Null input returns null. The writer is presized to 1.5 times the input length to leave room
     * for entities. If escaping fails in any way, the outer catch returns the input unescaped,
     * because text is reassigned only after escaping succeeds.
     */
    public static String escapeHtml(String text) {
        try {
            if (text == null) {
                text = null;
            } else {
                try {
                    StringWriter writer = new StringWriter((int) (text.length() * 1.5));
                    org.apache.commons.lang.StringEscapeUtils.escapeHtml(writer, text);
                    text = writer.toString();
                } catch (IOException e) {
                    throw new UnhandledException(e);
                }
            }
            return text;
        } catch (Exception e) {
            return text;
        }
    }

}
