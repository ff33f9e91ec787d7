/*
 * Does the same forwarding as ListCallbackSubscriber, for the forum following stream from
 * loadList. Each emitted ArrayList reaches FollowListLoadCallback, an error arrives as a null
 * list, and a null callback drops events. The helper argument is not kept.
 */
package app.follow.list;

import java.util.ArrayList;

import rx.Subscriber;

public class SecondListCallbackSubscriber extends Subscriber {
    public final FollowRequestHelper.ResultCallback callback;

    public SecondListCallbackSubscriber(FollowRequestHelper followRequestHelper, FollowRequestHelper.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (callback != null)
            ((FollowListLoadCallback) callback).onFollowListLoaded(null);
    }

    @Override
    public void onNext(Object followList) {
        ArrayList followUsers = (ArrayList) followList;
        if (callback != null)
            ((FollowListLoadCallback) callback).onFollowListLoaded(followUsers);
    }
}
