/*
 * Wraps a RebrandingConfig as a cache entry kept for a week: 1000*60*60*24*7 = 604,800,000 ms,
 * which still fits in an int.
 */
package com.melvodex.base.cache.file;

import com.melvodex.base.forum.RebrandingConfig;

public class RebrandingConfigCache extends BaseCacheObject {
	
	private static final long serialVersionUID = 916363806930857409L;
	
	public RebrandingConfig rebrandingConfig = null;
	
	public RebrandingConfigCache(RebrandingConfig rebrandingConfig) {
		this.rebrandingConfig = rebrandingConfig;
		saveForTime = 1000 * 60 * 60 * 24 * 7; // a week
	}
	
}
