/*
 * Completes the rx Emitter passed to call. The key and enabled values stored at construction take
 * no part in that call.
 */
package app.emitter;

import rx.Emitter;
import rx.functions.Action1;

public final class CompletionAction implements Action1 {
    public final String key;

    public final boolean enabled;

    public CompletionAction(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public final void call(Object o) {
        ((Emitter) o).onCompleted();
    }
}
