/*
 * Stateless Action1 for Throwables, shared through the INSTANCE singleton, whose call method has
 * no observable effect.
 */
package app.push.notification;

import rx.functions.Action1;

public final class DiscardErrorAction implements Action1<Throwable> {
    public static final DiscardErrorAction INSTANCE = new DiscardErrorAction();

    // Errors are ignored.
    @Override
    public final void call(Throwable obj) {
        Throwable error = obj;
    }
}
