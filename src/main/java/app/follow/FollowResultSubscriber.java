/*
 * Subscriber for the ContentItem stream of a follow request. onNext casts each item to
 * ContentItem, so an item of any other type throws ClassCastException.
 */
package app.follow;

import app.post.model.ContentItem;

import rx.Subscriber;

public final class FollowResultSubscriber extends Subscriber {

    @Override
    public void onNext(Object result) {
        var contentItem = (ContentItem)result;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
