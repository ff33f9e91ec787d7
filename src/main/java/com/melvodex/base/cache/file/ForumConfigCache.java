/*
 * Wraps a ForumConfig as a cache entry with a one-day lifetime: 1000*60*60*24 = 86,400,000 ms,
 * kept in the inherited saveForTime.
 */
package com.melvodex.base.cache.file;

import com.melvodex.base.config.ForumConfig;

public class ForumConfigCache extends BaseCacheObject {
	
	private static final long serialVersionUID = -259993442539401170L;
	
	public ForumConfig forumConfig = null;
	
	public ForumConfigCache(ForumConfig forumConfig) {
		this.forumConfig = forumConfig;
		saveForTime = 1000 * 60 * 60 * 24; // a day
	}
	
}
