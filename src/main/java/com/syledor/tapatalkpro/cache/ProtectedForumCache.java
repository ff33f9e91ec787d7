package com.syledor.tapatalkpro.cache;

import app.cache.dir.ForumCookieStore;

import com.melvodex.base.cache.file.BaseCacheObject;

import java.util.HashMap;

/**
 * The password-protected subforums that this forum account has unlocked, by subforum id, kept in
 * the forum's status file for saveForTime after writeTime.
 */
public class ProtectedForumCache extends BaseCacheObject {

    /**
     * A fixed serialVersionUID lets entries already written still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public HashMap<String, Boolean> protects;

    /**
     * Returns the stored unlocks, or null if absent, of another type, or expired; an expired entry
     * is also removed from the store.
     */
    public static ProtectedForumCache getForumSessionProtected(String cacheKey) {
        // The store is read only when the key exists, so a missing key gives null without a read.
        Object stored = ForumCookieStore.exists(cacheKey) ? ForumCookieStore.read(cacheKey) : null;
        if (!(stored instanceof ProtectedForumCache)) {
            return null;
        }
        ProtectedForumCache cache = (ProtectedForumCache) stored;
        // An entry expires once its age reaches saveForTime. For example, written at 1,000 ms with
        // saveForTime 500, it is dropped from 1,500 ms on.
        if (System.currentTimeMillis() - cache.writeTime >= cache.saveForTime) {
            ForumCookieStore.remove(cacheKey);
            return null;
        }
        return cache;
    }
}
