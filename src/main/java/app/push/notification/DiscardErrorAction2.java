/*
 * Behaves exactly like DiscardErrorAction: a shared INSTANCE whose call accepts any Throwable and
 * does nothing.
 */
package app.push.notification;

import rx.functions.Action1;

public final class DiscardErrorAction2 implements Action1<Throwable> {
    public static final DiscardErrorAction2 INSTANCE = new DiscardErrorAction2();

    // Errors are ignored.
    @Override
    public final void call(Throwable obj) {
        Throwable error = obj;
    }
}
