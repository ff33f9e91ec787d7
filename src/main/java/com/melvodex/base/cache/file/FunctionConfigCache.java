/*
 * Wraps a FunctionConfig as a cache entry. getFunctionConfigCache returns it only when the key
 * exists, holds this type and is not yet older than saveForTime; otherwise it returns null and
 * leaves expired data in the store.
 */
package com.melvodex.base.cache.file;

import app.cache.dir.ForumCookieStore;

import com.melvodex.base.config.FunctionConfig;

public class FunctionConfigCache extends BaseCacheObject {
	
	private static final long serialVersionUID = -2816490978442634289L;
	
	public FunctionConfig functionConfig;
	
	public static FunctionConfigCache getFunctionConfigCache(String cacheKey){
		FunctionConfigCache groupBaseCache = null;
		if(ForumCookieStore.exists(cacheKey)){
			Object existedObject = ForumCookieStore.read(cacheKey);
			if(existedObject instanceof FunctionConfigCache){
				groupBaseCache = (FunctionConfigCache) existedObject;
				if(System.currentTimeMillis() - groupBaseCache.writeTime >= groupBaseCache.saveForTime) {
					groupBaseCache = null;
				}
			}
		}
		return groupBaseCache;
	}
	
}
