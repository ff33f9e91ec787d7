/*
 * Subscriber for a list result. onNext casts each emitted item to ArrayList, so a non-list item
 * throws ClassCastException. Completion and errors lead to no action.
 */
package app.follow;

import java.util.ArrayList;

import rx.Subscriber;

public class ListResultSubscriber extends Subscriber {

    public ListResultSubscriber(final FollowRelationStore followRelationStore) {
    }

    @Override
    public void onNext(Object listResultObj) {
        var listResult = (ArrayList) listResultObj;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
