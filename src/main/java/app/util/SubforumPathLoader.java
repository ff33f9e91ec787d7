/*
 * On subscription, fetches path data for the given id and path from the subforum DAO, and lets
 * SubforumPathUtil.findParentChain fill a list from it. It then emits that single list and
 * completes. The work runs on whichever thread subscribes, unless the caller moves it with a
 * scheduler.
 */
package app.util;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public final class SubforumPathLoader implements Observable.OnSubscribe<List<Subforum>> {
    public final int subforumId;
    public final String path;

    public SubforumPathLoader(int subforumId, String path) {
        this.subforumId = subforumId;
        this.path = path;
    }

    @Override
    public void call(Subscriber<? super List<Subforum>> subscriber) {
        List<Subforum> subforums = new ArrayList<>();
        SubforumPathUtil.findParentChain(TkForumDaoCore.getSubforumDao().fetchPathData(String.valueOf(subforumId), path), path, subforums);
        subscriber.onNext(subforums);
        subscriber.onCompleted();
    }
}
