/*
 * Keeps forum statuses in memory keyed by forum id. It returns Rx observables that answer from
 * this map when it can, and otherwise fetch the status through a forum API call. A fetched status
 * passes through cacheStatus, which stores it and then re-emits it, so a later load for the same
 * id needs no network call. The logged-in variant runs a login step between fetching and caching.
 * It skips the network only when the stored status is already logged in. The nested holder class
 * keeps one shared instance.
 */
package app.util;

import android.content.Context;
import android.util.SparseArray;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class ForumStatusCache2 {

    /**
     * Keyed by ForumStatus.getId(); putting a status whose id is already present replaces the
     * older entry.
     */
    public SparseArray<ForumStatus> forumStatusMap = new SparseArray<>();

    public void put(ForumStatus status) {
        forumStatusMap.put(status.getId(), status);
    }

    public void removeForumStatus(ForumStatus status) {
        forumStatusMap.remove(status.getId());
    }

    public synchronized ForumStatus get(int id) {
        return forumStatusMap.get(id);
    }

    public static Observable cacheStatus(ForumStatusCache2 forumStatusCache, ForumStatus forumStatus) {
        return Observable.create(new CacheStatusOnSubscribe(forumStatusCache, forumStatus));
    }


    public Observable<ForumStatus> loadStatus(Context context, final MelvodexForum forum) {
        // The cache lookup happens when this method is called, not at subscription, so a status
        // stored after the call returns is not seen by this observable.
        final ForumStatus cachedStatus = forumStatusMap.get(forum.getId());
        if (cachedStatus != null) {
            return Observable.create(new Observable.OnSubscribe<ForumStatus>() {
                @Override
                public void call(Subscriber<? super ForumStatus> subscriberMy) {
                    subscriberMy.onNext(cachedStatus);
                    subscriberMy.onCompleted();
                }
            });
        }

        // On a miss, subscribing runs the fetch, and flatMap routes each fetched status through
        // cacheStatus so it is stored before being emitted.
        ForumApiCall loader= new ForumApiCall(context, forum, MelvodexEngine.CallMethod.ASNC);
        return Observable.create( new ForumStatusOnSubscribe(loader)).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                ForumStatus forumStatus = (ForumStatus) o;
                return cacheStatus(ForumStatusCache2.this, forumStatus);
            }
        });
    }


    public synchronized Observable<ForumStatus> loadLoggedInStatus(Context context, final MelvodexForum forum) {
        final ForumStatus cachedStatus = forumStatusMap.get(forum.getId());

        // A cached status that is not logged in falls through to a fresh fetch and login, whose
        // result then replaces the cached entry.
        if (cachedStatus != null && cachedStatus.isLogin()) {
            return Observable.create( new Action1() {
                @Override
                public void call(Object o) {
                    o = (Emitter) o;
                    ((Emitter)o).onNext(cachedStatus);
                    ((Emitter)o).onCompleted();
                }

            }, Emitter.BackpressureMode.BUFFER);
        }

        ForumApiCall loader = new ForumApiCall(context, forum, MelvodexEngine.CallMethod.ASNC);
        return Observable.create( new ForumStatusOnSubscribe(loader) )
                .flatMap(new StatusToLoginFunc(loader))
                .flatMap(new StatusCacheFlatMapper(this));
    }





    /**
     * Holder idiom: INSTANCE is created when this nested class is first accessed, under the JVM's
     * class-initialisation rules.
     */
    public static class SingletonHolder {
        public static final ForumStatusCache2 INSTANCE = new ForumStatusCache2();
    }
}
