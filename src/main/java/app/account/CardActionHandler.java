/*
 * Reads a rebranding config previously saved in the cookie store under a key derived from the
 * context, and copies three of its values onto a forum. The constructor binds to the shared
 * ForumCache singleton and the application instance, which other classes then reach through the
 * public fields. ForumCacheRefresher saves a forum to that cache off the calling thread, holding
 * only weak references so that it does nothing if the context or forum has been collected first.
 */
package app.account;

import android.content.Context;

import com.melvodex.base.cache.file.RebrandingConfigCache;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import java.lang.ref.WeakReference;

import app.cache.dir.ForumCookieStore;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.ForumCache;

public class CardActionHandler {
    public Context context;
    public ForumCache cache;

    public interface RebrandingListener {
    }

    public CardActionHandler() {
        cache = ForumCache.InstanceHolder.INSTANCE;
        context = MelvodexApp.instance;
    }

    /**
     * Returns null in three cases: no entry under the key, a stored object that is not a
     * RebrandingConfigCache, or a load that throws. Callers must handle null.
     */
    public RebrandingConfig loadCachedConfig() {
        String rebrandingKey = ForumCookieStore.getCacheKey(context);
        if (!ForumCookieStore.exists(rebrandingKey))
            return null;

        try {
            Object cacheData = ForumCookieStore.load(rebrandingKey);
            if (cacheData != null && cacheData instanceof RebrandingConfigCache) {
                return ((RebrandingConfigCache) cacheData).rebrandingConfig;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Does nothing unless both arguments are non-null; otherwise it overwrites the forum's ext,
     * CMS URL and folder with the config's values.
     */
    public void applyConfig(MelvodexForum forum, RebrandingConfig config) {
        if (forum != null && config != null) {
            forum.setExt(config.getExt());
            forum.setCms_url(config.getCmsUrl());
            forum.setFolder(config.getFolder());
        }
    }

    public static class ForumCacheRefresher implements Runnable {
        public WeakReference<Context> contextRef;
        public WeakReference<MelvodexForum> forumRef;

        public ForumCacheRefresher(Context context, MelvodexForum forum) {
            this.contextRef = new WeakReference<>(context);
            this.forumRef = new WeakReference<>(forum);
        }

        @Override
        public void run() {
            // Each reference is null-checked and then dereferenced, so a collected context or
            // forum turns the run into a no-op rather than a crash.
            Context context = contextRef != null ? contextRef.get() : null;
            MelvodexForum forum = forumRef != null ? forumRef.get() : null;
            if (context != null && forum != null) {
                ForumCache.InstanceHolder.INSTANCE.saveForumAsync(forum);
            }
        }
    }
}
