/*
 * Single shared instance whose callback takes any object and returns without any effect.
 */
package app.account.password2;

import rx.functions.Action1;

public final class NoOpErrorHandler implements Action1 {
    public static final NoOpErrorHandler INSTANCE;

    @Override
    public final void call(Object o) {
        // errors are ignored
    }

    static {
        INSTANCE = new NoOpErrorHandler();
    }
}
