/*
 * Subscribes to an rx stream whose values are Boolean results, casting each emitted value to
 * Boolean in onNext.
 */
package app.directory.search.ui;

import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;

import rx.Subscriber;

public class BooleanResultSubscriber extends Subscriber {
    
    public BooleanResultSubscriber(CategoryHorizontalActivity activity) {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        // The cast throws ClassCastException if the stream emits a value that is not a Boolean.
        Boolean response = (Boolean) o;
    }
}
