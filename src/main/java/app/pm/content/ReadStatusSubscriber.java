/*
 * Subscriber for the follow request sent when replying; each item is cast to ContentItem and
 * completion, errors and results cause no further action.
 */
package app.pm.content;

import app.post.model.ContentItem;

import rx.Subscriber;

public class ReadStatusSubscriber extends Subscriber{

    public ReadStatusSubscriber(PmContentFragment owner) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object object) {
        ContentItem result = (ContentItem) object;
    }

}
