package app.util;

import java.nio.charset.StandardCharsets;

/**
 * Converts the loosely typed values of server responses (XML-RPC gives text as byte[], JSON as
 * String, numbers as Integer, Long, Double or text) to the types the app reads.
 */
public final class ValueConverter {

    /** Typed reads over a map of response values; MapPrefs and JsonPrefs implement it. */
    public interface ValueGetter {
        String getOptionalString(String key);

        Integer getInt(String key);

        Integer getInteger(String key, Integer defaultValue);

        String getString(String key, String defaultValue);

        Boolean getBoolean(String key);

        Object getRaw(String key);

        boolean hasKey(String key);

        Boolean getBooleanOrDefault(String key, Boolean defaultValue);

        // The same reads under the names ForumConfig calls them by.
        default boolean contains(String key) {
            return hasKey(key);
        }

        default Object getValue(String key) {
            return getRaw(key);
        }

        default String getString(String key) {
            return getOptionalString(key);
        }

        default boolean optBoolean(String key, boolean defaultValue) {
            return getBooleanOrDefault(key, defaultValue);
        }

        default int optInt(String key, int defaultValue) {
            return getInteger(key, defaultValue);
        }

        default String optString(String key, String defaultValue) {
            return getString(key, defaultValue);
        }
    }

    private ValueConverter() {
    }

    /** The text of a value: byte[] is read as UTF-8; null gives null. */
    public static String toStringValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        // Other types use toString, so the Double 3.0 gives "3.0".
        return value.toString();
    }

    public static String toStringOrDefault(Object value, String defaultValue) {
        String s = toStringValue(value);
        // Only null falls back to the default; "" stays "".
        return s == null ? defaultValue : s;
    }

    /** The whole number a value holds, or the default when it holds none. */
    public static Integer toIntegerOrDefault(Object value, Integer defaultValue) {
        if (value instanceof Number) {
            // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2. A Long beyond int range keeps
            // its low 32 bits, so 4294967297L gives 1.
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            // True counts as 1 and false as 0.
            return (Boolean) value ? 1 : 0;
        }
        String s = toStringValue(value);
        if (s == null) {
            return defaultValue;
        }
        // Surrounding spaces are ignored, so " 42 " gives 42.
        s = s.trim();
        try {
            // Accepts a leading + or -. Text such as "42.7" fails here and is tried as a double
            // below.
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            try {
                // "42.7" gives 42 and "1e3" gives 1000. By the cast, "NaN" gives 0, and values out
                // of range clamp to Integer.MAX_VALUE or MIN_VALUE.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                // Text that isn't a number, such as "abc" or "", gives the default.
                return defaultValue;
            }
        }
    }

    /** The whole number a value holds, 0 when it holds none. */
    public static Integer toInteger(Object value) {
        return toIntegerOrDefault(value, 0);
    }

    public static int toInt(Object value) {
        // This unboxing can't fail, because toInteger's default of 0 means it never returns null.
        return toInteger(value);
    }

    public static int toInt(Object value, int defaultValue) {
        return toIntegerOrDefault(value, defaultValue);
    }

    public static int parseInt(Object value) {
        return toInteger(value);
    }

    /** Booleans as given; numbers are true unless 0; text "true", "yes" or a non-zero number is true. */
    public static Boolean toBoolean(Object value, Boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // 0 and 0.0 give false. Any other value, 0.5 and NaN included, gives true.
            return ((Number) value).doubleValue() != 0;
        }
        String s = toStringValue(value);
        // Null or blank text gives the default.
        if (s == null || s.trim().isEmpty()) {
            return defaultValue;
        }
        s = s.trim();
        // Case doesn't matter, so "TRUE" and "Yes" both count.
        if ("true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s)) {
            return false;
        }
        // Numeric text is truncated first: "2.5" is true, but "0.5" becomes 0 and is false, unlike
        // the Number 0.5. Other text, such as "on", gives the default.
        Integer n = toIntegerOrDefault(s, null);
        return n == null ? defaultValue : n != 0;
    }
}
