/*
 * Wraps a ForumStatus as a cache entry in the cookie store. getForumStatusData returns null when
 * the key is absent, holds another type, or its writeTime is saveForTime or more in the past. It
 * does not delete an expired entry, so getForumStatusDataIgnoreCacheTime can still return that
 * stale status.
 */
package com.melvodex.base.cache.file;

import app.cache.dir.ForumCookieStore;

import com.melvodex.base.forum.ForumStatus;

public class ForumStatusCache extends BaseCacheObject {
	
	private static final long serialVersionUID = 4284415670291730826L;
	
	public ForumStatus forumStatus;
	
	public static ForumStatusCache getForumStatusData(String cacheKey){
		ForumStatusCache groupBaseCache = null;
		if(ForumCookieStore.exists(cacheKey)){
			Object existedObject = ForumCookieStore.read(cacheKey);
			if(existedObject instanceof ForumStatusCache){
				groupBaseCache = (ForumStatusCache) existedObject;
				if(System.currentTimeMillis() - groupBaseCache.writeTime >= groupBaseCache.saveForTime) {
					groupBaseCache = null;
				}
			}
		}
		return groupBaseCache;
	}

	public static ForumStatusCache getForumStatusDataIgnoreCacheTime(String cacheKey){
		ForumStatusCache groupBaseCache = null;
		if(ForumCookieStore.exists(cacheKey)){
			Object existedObject = ForumCookieStore.read(cacheKey);
			if(existedObject instanceof ForumStatusCache){
				groupBaseCache = (ForumStatusCache) existedObject;
			}
		}
		return groupBaseCache;
	}
	
}
