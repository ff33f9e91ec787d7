/*
 * Pairs an Activity with the shared ForumCache instance for listeners that need both.
 */
package app.forum.ui;

import android.app.Activity;

import app.forum.cache.ForumCache;

public class ActivityContext {
	
	public Activity activity;
	
	public ForumCache settings = ForumCache.InstanceHolder.INSTANCE;

	public ActivityContext(Activity activity) {
		this.activity = activity;
	}
	
}
