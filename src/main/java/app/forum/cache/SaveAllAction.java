/*
 * Saves a list of forums to the database and then adds them to the cache, on whichever thread
 * subscribes, before emitting true.
 */
package app.forum.cache;

import app.util.Logger2;

import com.melvodex.base.cache.dao.TkForumDaoHelper;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class SaveAllAction implements Action1<Emitter<Boolean>> {
    public final ArrayList forums;
    public final ForumCache forumCache;

    public SaveAllAction(ForumCache forumCache, ArrayList forums) {
        this.forumCache = forumCache;
        this.forums = forums;
    }

    @Override
    public void call(Emitter<Boolean> booleanEmitter) {
        Logger2.log("track_order", "saveAllAccount : " + forums.size(), 'd');
        // An empty list skips both writes but still emits true, so the subscriber receives a value
        // either way.
        if (!AppUtils.isCollectionEmpty(forums)) {
            TkForumDaoHelper.save(forums);
            forumCache.cacheForums(forums);
        }
        booleanEmitter.onNext(true);
    }
}
