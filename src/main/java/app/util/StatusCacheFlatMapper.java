/*
 * Rx function for flatMap that turns each forum status into an observable, which stores the status
 * in the given cache and then emits it.
 */
package app.util;

import com.melvodex.base.forum.ForumStatus;

import rx.functions.Func1;

public class StatusCacheFlatMapper implements Func1 {
    public final ForumStatusCache2 cache;

    public StatusCacheFlatMapper(ForumStatusCache2 cache) {
        this.cache = cache;
    }

    @Override
    public Object call(Object o) {
        ForumStatus forumStatus = (ForumStatus) o;
        return ForumStatusCache2.cacheStatus(cache, forumStatus);
    }
}
