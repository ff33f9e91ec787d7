/*
 * Shared no-op Rx action, reached through the single INSTANCE, whose call discards whatever value
 * it receives.
 */
package app.push.notification;

import rx.functions.Action1;

public final class IgnoreBooleanAction implements Action1 {
    public static final IgnoreBooleanAction INSTANCE = new IgnoreBooleanAction();

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // The result is ignored.
    }
}
