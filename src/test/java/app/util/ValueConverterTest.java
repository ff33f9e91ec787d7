/*
 * Pins down how ValueConverter turns loosely typed response values into strings, numbers and
 * booleans, and how MapPrefs answers the ValueGetter lookups with parsed values or the defaults
 * given.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;

public class ValueConverterTest {

    /** XML-RPC sends text as byte[]; numbers come as numbers or text, and junk gives the default. */
    @Test
    public void responseValues() {
        // Byte arrays are read as UTF-8, so the non-ASCII ë comes back intact.
        assertEquals("Zoë", ValueConverter.toStringValue("Zoë".getBytes(StandardCharsets.UTF_8)));
        // Surrounding spaces are trimmed, a Long gives its int value, unparsable text returns the
        // default of -1, and null gives 0.
        assertEquals(Integer.valueOf(42), ValueConverter.toInteger(" 42 "));
        assertEquals(Integer.valueOf(7), ValueConverter.toInteger(7L));
        assertEquals(-1, ValueConverter.toInt("abc", -1));
        assertEquals(Integer.valueOf(0), ValueConverter.toInteger(null));
        assertTrue(ValueConverter.toBoolean("1", false));
        assertFalse(ValueConverter.toBoolean(0, true));
        // An empty string gives back the default, true here, rather than false.
        assertTrue(ValueConverter.toBoolean("", true));
    }

    /** ForumConfig reads a response through the ValueGetter's opt* names. */
    @Test
    public void valueGetterReadsUnderForumConfigNames() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("is_open", "true");
        map.put("max_attachment", "3");
        // MapPrefs over a plain map serves as the getter; the strings "true" and "3" are parsed,
        // and absent keys return the given defaults.
        ValueConverter.ValueGetter getter = new MapPrefs(map);
        assertTrue(getter.optBoolean("is_open", false));
        assertTrue(getter.optBoolean("missing", true));
        assertEquals(3, getter.optInt("max_attachment", 0));
        assertTrue(getter.contains("is_open"));
        assertEquals("fallback", getter.optString("missing", "fallback"));
    }
}
