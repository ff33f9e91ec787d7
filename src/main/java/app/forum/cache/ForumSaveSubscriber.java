/*
 * Receives the results of the asynchronous forum saves and ignores every callback.
 */
package app.forum.cache;

import rx.Subscriber;

public class ForumSaveSubscriber extends Subscriber<Boolean> {
    public ForumSaveSubscriber(ForumCache forumCache) {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Boolean first) {

    }
}
