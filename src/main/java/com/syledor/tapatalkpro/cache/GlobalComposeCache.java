/*
 * Stores one GlobalComposeCache, a map of string keys to string values, as a single object at a
 * cache path that ForumCookieStore derives from the context. Saving overwrites that path, and
 * loading reads it back.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import app.cache.dir.ForumCookieStore;

import com.melvodex.base.cache.file.BaseCacheObject;

import java.util.LinkedHashMap;

public class GlobalComposeCache extends BaseCacheObject {

    public LinkedHashMap<String,String> mLinkedHashMap = new LinkedHashMap<>();

    public static GlobalComposeCache getGlobalComposeCache(Context myContext) {
        String folderName = ForumCookieStore.getCachePath(myContext);
        if (ForumCookieStore.exists(folderName)) {
            Object obj =  ForumCookieStore.readObject(folderName);
            // Returns null when nothing is stored or the stored object is of another type, so
            // callers must handle null.
            return obj instanceof GlobalComposeCache ? (GlobalComposeCache) obj : null;
        }

        return null;
    }

    public static void saveGlobalComposeCache(Context context, GlobalComposeCache globalComposeCache) {
        String folderName = ForumCookieStore.getCachePath(context);
        ForumCookieStore.writeObject(folderName, globalComposeCache);
    }

}
