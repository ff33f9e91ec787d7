/*
 * Emits one forum status to a subscriber after writing it into a status cache keyed by forum id,
 * so a status moving through an Rx chain is recorded before anything downstream receives it.
 */
package app.util;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.Subscriber;

public class CacheStatusOnSubscribe implements Observable.OnSubscribe {
    public final ForumStatusCache2 cache;
    public final ForumStatus status;

    public CacheStatusOnSubscribe(ForumStatusCache2 forumStatusCache, ForumStatus forumStatus) {
        cache = forumStatusCache;
        status = forumStatus;
    }

    @Override
    public void call(Object subscriber) {
        Subscriber<? super ForumStatus> subscriberMy = (Subscriber<? super ForumStatus>) subscriber;
        // Storing before onNext means a subscriber that reacts to the emission can already read
        // this status back from the cache by its id.
        cache.forumStatusMap.put(status.getId(), status);
        subscriberMy.onNext(status);
        subscriberMy.onCompleted();
    }
}
