/*
 * Rx mapping step that turns each selected IdNamePair into an Observable whose work is done by
 * SubmitReplyAction for the fragment, with buffered backpressure.
 */
package app.notice.award;

import app.post.data.IdNamePair;

import java.util.Objects;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class ModerationActionMapper implements Func1 {
    public final ThreadFragment thread;

    public ModerationActionMapper(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public Object call(Object object) {
        // The upstream must emit IdNamePair values; anything else fails this cast with a
        // ClassCastException.
        IdNamePair idNamePair = (IdNamePair) object;
        ThreadFragment threadFragment = this.thread;
        int i = ThreadFragment.NO_POSITION;
        Objects.requireNonNull(threadFragment);
        return Observable.create(new SubmitReplyAction(threadFragment, idNamePair), Emitter.BackpressureMode.BUFFER);
    }
}
