/*
 * Rx error callback that casts the Throwable and discards it. INSTANCE is shared because the
 * handler holds no state.
 */
package app.post.rating.model;

import rx.functions.Action1;

public final class ReactNoopErrorHandler implements Action1 {
    public static final ReactNoopErrorHandler INSTANCE;

    static {
        ReactNoopErrorHandler reactNoopErrorHandler = new ReactNoopErrorHandler();
        INSTANCE = reactNoopErrorHandler;
    }

    @Override
    public final void call(Object obj) {
        Throwable it = (Throwable) obj;
    }
}
