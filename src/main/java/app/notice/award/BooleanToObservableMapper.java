/*
 * Rx mapping step that turns a Boolean into the next Observable of the delete-topic flow. True
 * yields one that shows the delete dialog through DeleteTopicDialogAction; false yields one built
 * on DeleteTopicAction. Both buffer emissions under backpressure.
 */
package app.notice.award;

import java.util.Objects;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class BooleanToObservableMapper implements Func1 {
    public final ThreadFragment thread;

    public BooleanToObservableMapper(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public Object call(Object object) {
        Observable observable;
        // The cast assumes the upstream emits Boolean values. A null would fail when unboxed.
        if (((Boolean) object).booleanValue()) {
            ThreadFragment threadFragment = this.thread;
            int i = ThreadFragment.NO_POSITION;
            Objects.requireNonNull(threadFragment);
            observable = Observable.create(new DeleteTopicDialogAction(threadFragment), Emitter.BackpressureMode.BUFFER);
        } else {
            ThreadFragment threadFragment = this.thread;
            int i2 = ThreadFragment.NO_POSITION;
            Objects.requireNonNull(threadFragment);
            observable = Observable.create(new DeleteTopicAction(threadFragment), Emitter.BackpressureMode.BUFFER);
        }
        return observable;
    }
}
