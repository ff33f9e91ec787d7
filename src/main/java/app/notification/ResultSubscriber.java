/*
 * An Rx subscriber for ContentItem values whose callbacks all do nothing; the constructor ignores
 * its argument.
 */
package app.notification;

import rx.Subscriber;

import app.post.model.ContentItem;

public class ResultSubscriber extends Subscriber<ContentItem> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(ContentItem contentItem) {

    }

    public ResultSubscriber(Object clickCallback) {

    }
}
