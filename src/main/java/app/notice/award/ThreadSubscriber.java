/*
 * Subscribes to a stream of strings and ignores every value, error and completion; the constructor
 * keeps nothing from its activity.
 */
package app.notice.award;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import rx.Subscriber;

public class ThreadSubscriber extends Subscriber<String> {

    public ThreadSubscriber(ThreadActivity activity) {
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
