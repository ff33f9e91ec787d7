/*
 * Subscriber passed to the unfollow-user request in ForumStatusCallback, receiving its ContentItem
 * results on the main thread.
 */
package app.feed.card;

import app.post.model.ContentItem;

import rx.Subscriber;

public class ActionSubscriber extends Subscriber<ContentItem> {
    public ActionSubscriber(FeedCardMenu t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(ContentItem item) {

    }
}
