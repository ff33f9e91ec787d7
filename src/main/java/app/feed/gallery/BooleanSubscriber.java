/*
 * Subscriber that casts each item in onNext to Boolean and does nothing with completion or errors.
 */
package app.feed.gallery;

import rx.Subscriber;

public final class BooleanSubscriber extends Subscriber {
    @Override
    public void onCompleted() {

    }
    @Override
    public void onError(Throwable e) {

    }
    @Override
    public void onNext(Object source) {
        Boolean value = (Boolean) source;

    }
}
