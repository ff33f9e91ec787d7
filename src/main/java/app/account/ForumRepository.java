/*
 * Resolves forums by id, using a CacheManager keyed by CACHE_PREFIX plus the forum id as the first
 * source. loadForum serves a single id straight from that cache; otherwise it requests the forum
 * endpoint asynchronously, and ForumListResponseCallback fills the cache and calls the stored
 * listener. observeForum wraps ForumLookup in an Observable that tries the cache, then the
 * ForumCache singleton, then a blocking server request.
 */
package app.account;

import android.content.Context;

import app.cache.dir.CacheManager;
import app.forum.cache.ForumCache;
import app.network.request.BlogUrlBuilder;
import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class ForumRepository {
    /**
     * ForumListResponseCallback writes entries under the same key format, so forum 42 is found
     * under "forum_cache_42" by both loadForum and ForumLookup.
     */
    static final String CACHE_PREFIX = "forum_cache_";
    public Context context;
    public ForumListListener listener;
    public CacheManager cache;

    public ForumRepository(Context context) {
        // Only the application context is retained, and it is used for the cache and for every
        // request.
        this.context = context.getApplicationContext();
        cache = CacheManager.getInstance(this.context);
    }

    public void loadForum(String ids, ForumListListener listener) {
        this.listener = listener;
        boolean needRefresh = true;

        // Check cache first.
        if (!StringUtils.isEmptyString(ids) && !ids.contains(",")) {
            // Only a single id with no comma is looked up; a list such as "3,7" always goes to the
            // server, whose response also refreshes the cache.
            Object obj = cache.get(CACHE_PREFIX + ids);
            if (obj instanceof MelvodexForum) {
                ArrayList<MelvodexForum> forumData = new ArrayList<>();
                forumData.add((MelvodexForum) obj);
                this.listener.onForumsLoaded(forumData);
                needRefresh = false;
            }
        }

        if (needRefresh) {
            // ForumListResponseCallback reads this.listener when the response arrives, so a later
            // loadForum call redirects this result.
            new OkTkAjaxAction(context).getObject(BlogUrlBuilder.buildForumUrl(context, ids, 0), new ForumListResponseCallback(this));
        }
    }

    /**
     * Given a forumId, return the matching forum.
     *
     * - Looks in the cache.
     * - Looks in the forum manager.
     * - Looks up the forum on the server.
     */
    public Observable<MelvodexForum> observeForum(int forumId) {
        Action1<Emitter<MelvodexForum>> subscription = new ForumLookup(forumId);
        // ForumLookup runs again on each subscription, and BUFFER holds emitted values until the
        // subscriber requests them.
        return Observable.create(subscription, Emitter.BackpressureMode.BUFFER);
    }

    public interface ForumResultMarker {
        void onForumResult(MelvodexForum forum);
    }

    public interface ForumListListener {
        void onForumsLoaded(ArrayList<MelvodexForum> forums);
    }

    class ForumLookup implements Action1 {
        private final int forumId;
        final ForumRepository repository;

        ForumLookup(int forumId) {
            repository = ForumRepository.this;
            this.forumId = forumId;
        }

        @Override
        public void call(Object emitterObj) {
            final Emitter<MelvodexForum> emitter = (Emitter) emitterObj;

            // Check cache first.
            Object obj = cache.get(CACHE_PREFIX + forumId);
            if (obj instanceof MelvodexForum) {
                emitter.onNext((MelvodexForum) obj);
                emitter.onCompleted();
                return;
            }

            // Check forum manager.
            MelvodexForum requestingForum = ForumCache.InstanceHolder.INSTANCE.getForumById(forumId);
            if (null == requestingForum) { // Fetch the forum from the server.
                // syncGetObject blocks the subscribing thread until the server replies, and
                // ForumLookupCallback then signals the emitter.
                new OkTkAjaxAction(context).syncGetObject(BlogUrlBuilder.buildForumUrl(context, String.valueOf(forumId), 0), new ForumLookupCallback(this, emitter));
                return;
            }

            // A forum found in ForumCache is emitted without being written to CacheManager.
            emitter.onNext(requestingForum);
            emitter.onCompleted();
        }
    }
}
