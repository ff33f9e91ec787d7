/*
 * Removes only the watcher added for this subscription, so other subscribers on the same TextView
 * keep receiving changes; MainThreadSubscription calls this on the main thread.
 */
package view.textchange;

import android.text.TextWatcher;

import rx.android.MainThreadSubscription;

public class TextChangeUnsubscription extends MainThreadSubscription{
    public final TextChangeOnSubscribe source;
    public final TextWatcher watcher;

    public TextChangeUnsubscription(TextChangeOnSubscribe source, TextWatcher watcher) {
        this.source = source;
        this.watcher = watcher;
    }
    @Override
    public void onUnsubscribe() {
        source.textView.removeTextChangedListener(watcher);
    }
}
