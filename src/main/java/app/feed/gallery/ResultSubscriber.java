/*
 * Subscriber that casts each item in onNext to ContentItem and does nothing with completion or
 * errors.
 */
package app.feed.gallery;

import app.post.model.ContentItem;

import rx.Subscriber;

public final class ResultSubscriber extends Subscriber {
    @Override
    public void onCompleted() {
    }
    @Override
    public void onError(Throwable e) {
    }
    @Override
    public void onNext(Object result) {
        ContentItem importedItem = (ContentItem) result;
    }
}
