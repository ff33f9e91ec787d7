/*
 * Maps each forum status to an observable that stores it in the given cache before emitting it,
 * the same mapping as the flat-mapper class.
 */
package app.util;

import com.melvodex.base.forum.ForumStatus;

import rx.functions.Func1;

public class StatusCacheMapper implements Func1 {
    public final ForumStatusCache2 cache;

    public StatusCacheMapper(ForumStatusCache2 forumStatusCache) {
        cache = forumStatusCache;
    }

    @Override
    public Object call(Object o) {
        ForumStatus forumStatus = (ForumStatus) o;
        return ForumStatusCache2.cacheStatus(cache, forumStatus);
    }
}
