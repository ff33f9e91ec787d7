/*
 * Shared no-op Rx action, reached through the single INSTANCE, whose call discards the throwable
 * it receives.
 */
package app.push.notification;

import rx.functions.Action1;

public final class IgnoreThrowableAction implements Action1 {
    public static final IgnoreThrowableAction INSTANCE = new IgnoreThrowableAction();

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // Errors are ignored.
    }
}
