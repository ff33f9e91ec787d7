/*
 * Reads typed values from a wrapped JSONObject through the ValueConverter.ValueGetter interface.
 * Each getter returns the caller's default when the object is null, when the key is missing or
 * JSON null, or when conversion throws. Static helpers turn nested JSON into plain Java
 * structures: flattenJson walks each key into a map and goes through fillArray for arrays,
 * recursing for nested objects. Optional extras are added as key/value pairs to every map built
 * along the way.
 */
package app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrefs
implements ValueConverter.ValueGetter
{
    /**
     * Default that getInt uses when the key is absent or cannot be converted.
     */
    public static final Integer defaultInt = 0;
    public JSONObject json = null;

    public JsonPrefs(JSONObject json)
    {
        this.json = json;
    }

    /**
     * values must hold at least array.length() slots. Each JSONObject item becomes a flattened
     * HashMap and each string is copied. Numbers, booleans, nested arrays and JSON null are
     * skipped, leaving their slot unchanged, which is null in a freshly allocated array.
     */
    public static void fillArray(JSONArray array, Object[] values, String... extras)
    {
        int i = 0;
        while (i < array.length())
        {
            Object item = array.opt(i);
            if ((item instanceof JSONObject))
            {
                HashMap<String, Object> itemMap = new HashMap<>();
                flattenJson((JSONObject)item, itemMap, extras);
                values[i] = itemMap;
            }
            else if ((item instanceof String))
            {
                values[i] = item.toString();
            }
            i += 1;
        }
    }

    public static void flattenJson(JSONObject object, Map<String, Object> map, String... extras)
    {
        try
        {
            Iterator<String> keys = object.keys();
            while (keys.hasNext())
            {
                String key = keys.next().trim();
                if ((object.get(key) instanceof JSONObject))
                {
                    HashMap<String, Object> childMap = new HashMap<>();
                    flattenJson((JSONObject)object.get(key), childMap, extras);
                    map.put(key, childMap);
                }
                else if ((object.get(key) instanceof JSONArray))
                {
                    Object[] values = new Object[((JSONArray)object.get(key)).length()];
                    fillArray((JSONArray)object.get(key), values, extras);
                    map.put(key, values);
                }
                else if ((object.get(key) instanceof String))
                {
                    map.put(key, (String)object.get(key));
                }
                else
                {
                    // Numbers, booleans and JSONObject.NULL are stored as the objects org.json
                    // returns from get.
                    map.put(key, object.get(key));
                }
            }
            // extra key/value pairs appended to every flattened map
            if ((extras != null) && (extras.length == 2)) {
                map.put(extras[0], extras[1]);
            }
            if ((extras != null) && (extras.length == 4))
            {
                map.put(extras[0], extras[1]);
                map.put(extras[2], extras[3]);
            }
        }
        catch (JSONException exception)
        {
            ErrorLogger.logError(exception);
        }
    }

    public static boolean isEmptyArray(JSONArray array)
    {
        return (array == null) || (array.length() == 0);
    }

    public static boolean isEmptyObject(JSONObject object)
    {
        return (object == null) || (object.length() == 0);
    }

    @Override
    public Boolean getBoolean(String key)
    {
        // A missing, null or unconvertible value reads as false.
        return getBooleanOrDefault(key, Boolean.FALSE);
    }

    @Override
    public Integer getInteger(String key, Integer defaultValue)
    {
        try
        {
            if (json == null) return defaultValue;
            // isNull is true both for a missing key and for a JSON null value, so both give the
            // default.
            if (json.isNull(key)) return defaultValue;
            Object value = json.opt(key);
            return ValueConverter.toIntegerOrDefault(value, defaultValue);
        }
        catch (Exception e){}
        return defaultValue;
    }

    @Override
    public Object getRaw(String key) {
        if (json == null) return null;
        return json.opt(key);
    }

    @Override
    public String getString(String key, String defaultValue)
    {
        try
        {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;
            Object value = json.opt(key);
            return ValueConverter.toStringOrDefault(value, defaultValue);
        }
        catch (Exception e){}
        return defaultValue;
    }

    @Override
    public boolean hasKey(String key) {
        if (json == null) return false;
        return json.has(key);
    }

    @Override
    public Boolean getBooleanOrDefault(String key, Boolean defaultValue) {
        try
        {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;
            Object value = json.opt(key);
            return ValueConverter.toBoolean(value, defaultValue);
        }
        catch (Exception e){
        }
        return defaultValue;
    }

    @Override
    public String getOptionalString(String key)
    {
        return getString(key, "");
    }

    @Override
    public Integer getInt(String key)
    {
        return getInteger(key, defaultInt);
    }


    /**
     * Returns null when the wrapped object is null, when the key is missing or JSON null, or when
     * the value is not an array.
     */
    public JSONArray getJsonArray(String key, JSONArray defaultValue) {
        try {

            if (json == null) return null;
            if (json.isNull(key)) return null;
            JSONArray result = json.optJSONArray(key);
            return result != null ? result : null;
        }
        catch (Exception e){}
        return null;

    }

    public JSONObject getJsonObject(String key) {
        try {
            if (json == null) return null;
            if (json.isNull(key)) return null;
            JSONObject result = json.optJSONObject(key);
            return result != null ? result : null;
        }
        catch (Exception e){}
        return null;
    }

    /**
     * Tries the integer conversion first. When the result equals the default's int value, the key
     * is read again with optLong, so a stored long is still returned. Any other result is widened
     * to long. A null defaultValue makes intValue throw inside the try, so the method then returns
     * null.
     */
    public Long getLong(String key, Long defaultValue) {
        try
        {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;

            int i = getInteger(key, defaultValue.intValue());
            return i == defaultValue.intValue() ? json.optLong(key, defaultValue.longValue()) : (long)i;

        }
        catch (Exception e){}
        return defaultValue;
    }
}
