/*
 * A serializable model of one custom field on a registration form. parse builds it from a
 * string-keyed map, missing keys read as "" or false, and a null map yields an empty instance. The
 * private readObject and writeObject pair replaces default serialization with a fixed ordered list
 * of values, so the two methods must change together. The isXxxType checks read the type string
 * and the other checks read the name; none of these checks fails on null.
 */
package com.melvodex.base.model;

import app.util.MapPrefs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class CustomRegisterField implements Serializable {

	private static final long serialVersionUID = 3943869052456254272L;

	public String name;
	public String description;
	public String key;
	public String type;
	public String options;
	public String format;
	public String defaultValue;
	public String value;
	public boolean require;
	public String prefetchValue = "";
    private boolean isBirthday = false;

	/**
	 * The map key "default" fills defaultValue, and "is_birthday" fills the private flag.
	 * prefetchValue is not read here and stays "".
	 */
	public static CustomRegisterField parse(HashMap map) {
		CustomRegisterField crf = new CustomRegisterField();
		if (map == null) return crf;
		
		MapPrefs prefs = new MapPrefs(map);
		crf.name = prefs.getString("name", "");
		crf.description = prefs.getString("description", "");
		crf.key = prefs.getString("key", "");
		crf.type = prefs.getString("type", "");
		crf.options = prefs.getString("options", "");
		crf.format = prefs.getString("format", "");
		crf.defaultValue = prefs.getString("default", "");
		crf.isBirthday = prefs.getBooleanOrDefault("is_birthday", false);
		crf.value = prefs.getString("value", "");
		crf.require = prefs.getBooleanOrDefault("require", false);
		return crf;
	}
    
    /**
     * Reads values in exactly the order writeObject writes them. Any failure in the outer block is
     * swallowed and stops reading, so later fields keep Java defaults (null or false). Field
     * initializers do not run on deserialization, so prefetchValue is then null, not "".
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	try {
	    	name = (String) in.readObject();
	    	description = (String) in.readObject();
	    	key = (String) in.readObject();
	    	type = (String) in.readObject();
	    	options = (String) in.readObject();
	    	format = (String) in.readObject();
	    	defaultValue = (String) in.readObject();
	    	prefetchValue = (String) in.readObject();
            isBirthday = (Boolean) in.readObject();
            try {
            	// A failure reading value alone is swallowed here, and reading continues with
            	// require.
            	value = (String) in.readObject();
            } catch (Exception e) {}
	    	require = (Boolean) in.readObject();
    	}catch (Exception e){}
    }
    
    /**
     * The write order is the stream format that readObject expects. isBirthday and require are
     * autoboxed to Boolean and read back through the matching casts.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
    	try {
	    	out.writeObject(name);
	    	out.writeObject(description);
	    	out.writeObject(key);
	    	out.writeObject(type);
	    	out.writeObject(options);
	    	out.writeObject(format);
	    	out.writeObject(defaultValue);
	    	out.writeObject(prefetchValue);
            out.writeObject(isBirthday);
            try {
            	out.writeObject(value);
            } catch (Exception e) {}
	    	out.writeObject(require);
        } catch (Exception e) {}

    }

    /**
     * True when the name is "Birthday" in any case or when the parsed is_birthday flag is set; a
     * null name falls through to the flag.
     */
    public boolean isBirthday() {
        return name != null && name.equalsIgnoreCase("Birthday") || isBirthday;
    }

	public boolean isCheckBoxType() {
		return type != null && type.equalsIgnoreCase("cbox");
	}

	public boolean isCountry() {
		return name != null && name.equalsIgnoreCase("Country");
	}

	public boolean isDropType() {
		return type != null && type.equalsIgnoreCase("drop");
	}

	public boolean isGender() {
		return name != null && name.equalsIgnoreCase("gender");
	}

	public boolean isInputType() {
		return type != null && type.equalsIgnoreCase("input");
	}

	public boolean isLocation() {
		return name != null && name.equalsIgnoreCase("location");
	}

	public boolean isRadioType() {
		return type != null && type.equalsIgnoreCase("radio");
	}

	public boolean isTextAreaType() {
		return type != null && type.equalsIgnoreCase("textarea");
	}
}
