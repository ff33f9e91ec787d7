/*
 * Rx subscriber that ignores completion and errors and only casts each emitted item to
 * ContentItem. The fragment argument is not kept.
 */
package app.follow.list;

import app.post.model.ContentItem;

import rx.Subscriber;

public class EmptyResultSubscriber extends Subscriber {
    public EmptyResultSubscriber(FollowListFragment fragment) {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        ContentItem item = (ContentItem) o;
    }
}
