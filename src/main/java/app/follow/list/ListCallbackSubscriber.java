/*
 * Forwards the forum followers stream from loadList to a FollowListLoadCallback. Each emitted
 * ArrayList is passed on, an error arrives there as a null list, and a null callback drops both.
 * The helper argument is not kept.
 */
package app.follow.list;

import java.util.ArrayList;

import rx.Subscriber;

public class ListCallbackSubscriber extends Subscriber {
    public final FollowRequestHelper.ResultCallback callback;

    public ListCallbackSubscriber(FollowRequestHelper followRequestHelper, FollowRequestHelper.ResultCallback resultCallback) {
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
