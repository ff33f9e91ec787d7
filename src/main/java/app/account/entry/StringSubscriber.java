/*
 * Subscriber for String emissions whose callbacks take no action; the ForumListSubscriber passed
 * in is not stored.
 */
package app.account.entry;

import rx.Subscriber;

public class StringSubscriber extends Subscriber<String> {
    public StringSubscriber(ForumListSubscriber forumListSubscriber) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(String s) {
    }
}
