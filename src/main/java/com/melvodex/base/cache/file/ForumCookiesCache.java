/*
 * Stores a forum's cookies as a name-to-value map in the cookie store. getForumCookiesData returns
 * the entry for a key only if it exists, has this type and is younger than its saveForTime; an
 * expired entry is deleted from the store and null is returned.
 */
package com.melvodex.base.cache.file;

import app.cache.dir.ForumCookieStore;

import java.util.HashMap;

public class ForumCookiesCache extends BaseCacheObject {
	
	private static final long serialVersionUID = -4626996912260323516L;
	
	public HashMap<String, String> cookies;
	
	public static ForumCookiesCache getForumCookiesData(String cacheKey){
		ForumCookiesCache groupBaseCache = null;
		
		if(ForumCookieStore.exists(cacheKey)){
			Object existedObject = ForumCookieStore.read(cacheKey);
			if(existedObject instanceof ForumCookiesCache){
				groupBaseCache = (ForumCookiesCache) existedObject;
				if(System.currentTimeMillis() - groupBaseCache.writeTime >= groupBaseCache.saveForTime) {
					ForumCookieStore.remove(cacheKey);
					groupBaseCache = null;
				}
			}
		}
		
		return groupBaseCache;
	}
	
}
