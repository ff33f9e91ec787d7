/*
 * Reads typed values from an Android Bundle, either given directly or taken from an Intent's
 * extras, for code that accepts a ValueConverter.ValueGetter. Every getter checks for a missing
 * bundle or key first and returns the caller's default then, and the typed getters also fall back
 * to it when conversion throws.
 */
package app.network.request;

import android.content.Intent;
import android.os.Bundle;

import app.util.ValueConverter;

/**
 * {@link Bundle}-backed implementation of {@link ValueConverter.ValueGetter}.
 */
public class BundleParams implements ValueConverter.ValueGetter {
    /**
     * Boxed zero used as getInt's default.
     */
    public static final Integer ZERO_INT = 0;
    public Bundle bundle = null;

    public BundleParams(Intent intent) {
        // A null intent, or one without extras, leaves bundle null, so every lookup then returns
        // its default or false.
        if (intent != null) {
            bundle = intent.getExtras();
        }
    }

    public BundleParams(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Object getRaw(String key) {
        // Returns null both for an absent key and for a key mapped to null.
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.get(key);
        }
        else {
            return null;
        }
    }

    @Override
    public Integer getInteger(String key, Integer defaultValue) {
        try {
            if (bundle == null || !bundle.containsKey(key)) {
                return defaultValue;
            }
            return ValueConverter.toIntegerOrDefault(bundle.get(key), defaultValue);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        try {
            if (bundle == null || !bundle.containsKey(key)) {
                return defaultValue;
            }
            return ValueConverter.toStringOrDefault(bundle.get(key), defaultValue);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public Boolean getBoolean(String key) {
        // An absent or unconvertible value reads as false.
        return getBooleanOrDefault(key, false);
    }

    @Override
    public Boolean getBooleanOrDefault(String key, Boolean defaultValue) {
        try {
            if (bundle == null || !bundle.containsKey(key)) {
                return defaultValue;
            }
            return ValueConverter.toBoolean(bundle.get(key), defaultValue);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public boolean hasKey(String key) {
        if (bundle == null) { return  false;}
        return bundle.containsKey(key);
    }

    @Override
    public String getOptionalString(String key) {
        // Absent keys read as an empty string here, not null.
        return getString(key, "");
    }

    @Override
    public Integer getInt(String key) {
        return getInteger(key, ZERO_INT);
    }
}
