/*
 * Error handler that takes a Throwable and does nothing with it, so the stream's error is dropped
 * without any report.
 */
package app.avatar.upload;

import rx.functions.Action1;

public final class IgnoreErrorAction implements Action1 {

    public static final IgnoreErrorAction INSTANCE = new IgnoreErrorAction();

    @Override
    public final void call(Object it) {
        Throwable throwable = (Throwable) it;

    }
}
