/*
 * Forwards each text change on a TextView to its subscriber as the new text and ignores the before
 * and after callbacks. It stops forwarding once the subscriber has unsubscribed.
 */
package view.textchange;

import android.text.Editable;
import android.text.TextWatcher;

import rx.Subscriber;

public class TextChangeListener implements TextWatcher {
  public final Subscriber<? super CharSequence> subscriber;
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void afterTextChanged(Editable editable) {}
    public TextChangeListener(TextChangeOnSubscribe textChangeOnSubscribe, Subscriber<? super CharSequence> subscriber) {
        this.subscriber = subscriber;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(s);
        }
    }
}
