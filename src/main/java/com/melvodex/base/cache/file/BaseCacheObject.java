package com.melvodex.base.cache.file;

import java.io.Serializable;

/**
 * An object kept in a cache file: when it was written and how long, in milliseconds, it stays
 * fresh.
 */
public class BaseCacheObject implements Serializable {

    private static final long serialVersionUID = 3157208741063519282L;

    public long writeTime = 0;
    /**
     * Zero until the writer sets it; counted in milliseconds after writeTime.
     */
    public long saveForTime = 0;
}
