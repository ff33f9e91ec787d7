/*
 * Holds a name and a map of loosely typed extras. Typed values are read through a MapPrefs wrapper
 * built on each call, with fixed defaults: false for booleans, MapPrefs.defaultInt for integers
 * and an empty string for strings.
 */
package app.util;

import java.util.HashMap;

public class ExtraBundle {

    public String name = "";
    public HashMap<String, Object> extras = new HashMap<>();

    public ExtraBundle(String name) {
        this.name = name;
    }

    /**
     * A null name is replaced by an empty one on read, so callers never receive null.
     */
    public String getName() {
        if (name == null)
            name = "";
        return name;
    }

    public HashMap<String, Object> getExtras() {
        if (extras == null)
            extras = new HashMap<>();
        return extras;
    }

    public Boolean getBoolean(String key) {
        return new MapPrefs(getExtras()).getBooleanOrDefault(key, false);
    }

    public Integer getInt(String key) {
        return new MapPrefs(getExtras()).getInteger(key, MapPrefs.defaultInt);
    }

    /**
     * Returns null both when the key is absent and when the key maps to null.
     */
    public Object get2(String key) {
        if (getExtras().containsKey(key))
            return getExtras().get(key);
        return null;
    }

    public String getString(String key) {
        return new MapPrefs(getExtras()).getString(key, "");
    }

}
