/*
 * An error callback that takes a Throwable and discards it, so the error is neither logged nor
 * surfaced.
 */
package app.avatar.callbacks;

import rx.functions.Action1;

public final class IgnoreErrorAction implements Action1 {
    /**
     * The action holds no state, so one shared instance serves every subscriber.
     */
    public static final IgnoreErrorAction INSTANCE = new IgnoreErrorAction();

    @Override // rx.functions.Action1
    public final void call(Object t) {
        Throwable th = (Throwable) t;
    }
}
