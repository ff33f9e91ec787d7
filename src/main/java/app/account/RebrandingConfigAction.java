/*
 * Handles a loaded rebranding config for a forum in a fixed order. It merges the cached top forum
 * into the incoming one, persists the config with a write timestamp under the same key
 * CardActionHandler.loadCachedConfig reads, and applies the config's fields. It then saves the
 * forum on a new thread and notifies ByoHelper. The copy runs before applyConfig so the config's
 * ext, CMS URL and folder win over the cached values.
 */
package app.account;

import com.melvodex.base.cache.file.BaseCacheObject;
import com.melvodex.base.cache.file.RebrandingConfigCache;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import app.byo.license.ActivityIntentArgs;
import app.byo.license.ByoHelper;
import app.cache.dir.ForumCookieStore;

public class RebrandingConfigAction implements ForumConfigListener {
    public final CardActionHandler manager;
    public final CardActionHandler.RebrandingListener listener;

    public RebrandingConfigAction(CardActionHandler manager, CardActionHandler.RebrandingListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onConfigLoaded(MelvodexForum forum, RebrandingConfig config) {
        // Copy the cached forum's properties when it is the same forum
        MelvodexForum topic = manager.cache.getTopForum(manager.context);
        if (forum != null && topic != null && topic.getId().equals(forum.getId())) {
            forum.copyProperties(topic);
        }

        // Persist the config, then apply it to the forum
        String rebrandingKey = ForumCookieStore.getCacheKey(manager.context);
        BaseCacheObject cache = new RebrandingConfigCache(config);
        // Stamped with the current wall-clock time so the stored entry records when it was
        // written.
        cache.writeTime = System.currentTimeMillis();
        ForumCookieStore.save(rebrandingKey, cache);

        manager.applyConfig(forum, config);

        try {
            // Saving runs on a separate thread; failure to start it is swallowed, and the runnable
            // itself skips a null forum.
            Thread refresher = new Thread(new CardActionHandler.ForumCacheRefresher(manager.context, forum));
            refresher.start();
        } catch (Exception ignored) {
        }

        if (listener != null) {
            // The listener is expected to be an ActivityIntentArgs so its activity and intent can
            // be passed on.
            ActivityIntentArgs args = (ActivityIntentArgs) listener;
            ByoHelper.onRebrandingConfigLoaded(forum, config, args.activity, args.intent);
        }
    }
}
