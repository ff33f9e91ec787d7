/*
 * Gives the same ValueGetter reads as the JSON variant, but over a raw HashMap. Each getter
 * returns its default when the map is null, when the key is missing or when conversion throws.
 * Otherwise it hands the stored value to ValueConverter.
 */
package app.util;

import java.util.HashMap;

public class MapPrefs
implements ValueConverter.ValueGetter
{
    public static final Integer defaultInt = 0;
    public HashMap map = null;

    public MapPrefs(HashMap map)
    {
        this.map = map;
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

    @Override
    public Integer getInteger(String key, Integer defaultValue)
    {
        try
        {
            if (map == null)
                return defaultValue;
            // A missing key returns here; a key mapped to null passes containsKey and is caught by
            // the null check below, so both give the default.
            if (!map.containsKey(key) )
                return defaultValue;
            Object value = map.get(key);
            if (value == null)
                return defaultValue;
            return ValueConverter.toIntegerOrDefault(value, defaultValue);
        }
        catch (Exception e)
        {
        }
        return defaultValue;
    }

    @Override
    public String getString(String key , String defaultString)
    {
        try{
            if (map == null) return defaultString;
            // Unlike the integer and boolean reads, a key mapped to null is passed to the
            // converter, whose result decides what is returned.
            if (!map.containsKey(key) ) return defaultString;
            return ValueConverter.toStringOrDefault(map.get(key), defaultString);
        }
        catch (Exception e){}
        return defaultString;
    }

    @Override
    public Boolean getBoolean(String key)
    {
        return getBooleanOrDefault(key, Boolean.FALSE);
    }

    @Override
    public Object getRaw(String key) {
        // A null map, a missing key and a key mapped to null all return null.
        if (map != null && map.containsKey(key))
            return map.get(key);
        else
            return null;
    }

    @Override
    public boolean hasKey(String key) {
        if (map == null) return false;
        return map.containsKey(key);
    }


    @Override
    public Boolean getBooleanOrDefault(String key, Boolean defaultValue) {
        try
        {
            if (map == null) return defaultValue;
            if (!map.containsKey(key) ) return defaultValue;
            Object value = map.get(key);
            if (value == null) return defaultValue;
            return ValueConverter.toBoolean(value, defaultValue);
        }
        catch (Exception e){}
        return defaultValue;
    }

    public static final Integer DEFAULT_INTEGER = 0;
}
