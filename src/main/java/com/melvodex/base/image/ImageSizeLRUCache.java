package com.melvodex.base.image;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A {@link LinkedHashMap} based cache which is good for LRU caches.
 * 比較適合LRU的cache，所以用LinkedHashMap實現
 */
public class ImageSizeLRUCache<K, V> extends LinkedHashMap<K, V> {

    /**
     * Entries past this count are evicted on insert; the no-arg constructor keeps insertion order,
     * so eviction drops the oldest inserted entry, not the least recently read.
     */
    private int maxSize= 100;
    public ImageSizeLRUCache() {
        super();
    }

    public ImageSizeLRUCache(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
