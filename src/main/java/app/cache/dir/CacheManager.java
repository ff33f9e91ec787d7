package app.cache.dir;

import android.content.Context;

import java.io.Serializable;

/**
 * A cache of serializable values by key, kept as files in the app's cache folder so that it lasts
 * between runs. A value put for N seconds is gone after them; -1 keeps it until it is replaced or
 * removed.
 */
public class CacheManager {

    private static CacheManager instance;

    private final String dir;

    /** A value with the time, in milliseconds, after which it is stale (0 for never). */
    private static class Entry implements Serializable {
        private static final long serialVersionUID = 5380127718473605091L;
        Object value;
        long expiresAt;
    }

    private CacheManager(Context context) {
        dir = CacheDirHelper.INSTANCE.getCacheSubdir(context, "cache_manager").getAbsolutePath();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public static CacheManager with(Context context) {
        return getInstance(context);
    }

    private String path(String key) {
        // The file name comes from the key's hash, so any key string gives a usable file name.
        return dir + "/" + Integer.toHexString(key.hashCode());
    }

    public void put(String key, Object value, int seconds) {
        Entry entry = new Entry();
        entry.value = value;
        // Negative seconds store 0, which is never stale. 0 seconds is stale at once. 60 seconds
        // put at time T expires at T + 60000.
        entry.expiresAt = seconds < 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
        ForumCookieStore.save(path(key), entry);
    }

    public void save(String key, Object value, int seconds) {
        put(key, value, seconds);
    }

    public void saveObject(String key, Object value, int seconds) {
        put(key, value, seconds);
    }

    public void saveString(String key, String value) {
        put(key, value, -1);
    }

    /** The value put under the key, or null when there is none or it is stale. */
    public Object get(String key) {
        Object stored = ForumCookieStore.read(path(key));
        // A missing file, or one whose object is not an Entry, reads as null.
        if (!(stored instanceof Entry)) {
            return null;
        }
        Entry entry = (Entry) stored;
        // A stale entry is deleted only when it is read.
        if (entry.expiresAt != 0 && System.currentTimeMillis() >= entry.expiresAt) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    public Object load(String key) {
        return get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        // A non-string value reads as null, not as its text.
        return value instanceof String ? (String) value : null;
    }

    public void remove(String key) {
        ForumCookieStore.deletePath(path(key));
    }
}
