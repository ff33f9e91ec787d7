/*
 * Holds one shared AdCache, reached through InstanceHolder.instance, whose map from string keys to
 * AdKey entries is wrapped for synchronized access.
 */
package app.ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdCache {

    public static class AdKey {
        public String adId;
    }
    
    public static class InstanceHolder {

        public static final AdCache instance = new AdCache();
    }

    public final Map<String, AdKey> adsByKey;

    public AdCache() {
        adsByKey = Collections.synchronizedMap(new HashMap<String, AdKey>());
    }

}
