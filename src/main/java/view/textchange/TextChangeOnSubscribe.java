/*
 * Turns a TextView's text into an Observable. Each subscription adds its own watcher, registers
 * that watcher's removal on unsubscribe, and then emits the current text, so a subscriber sees the
 * present value before any later change.
 */
package view.textchange;

import android.widget.TextView;

import androidx.transition.ViewGroupUtilsApi14;

import rx.Observable;
import rx.Subscriber;

public final class TextChangeOnSubscribe implements Observable.OnSubscribe<CharSequence> {
    public final TextView textView;

    public TextChangeOnSubscribe(TextView textView) {
        this.textView = textView;
    }

    @Override public void call(final Subscriber<? super CharSequence> subscriber) {
        ViewGroupUtilsApi14.checkMainThread();

        TextChangeListener listener = new TextChangeListener(this, subscriber);
        textView.addTextChangedListener(listener);

        subscriber.add(new TextChangeUnsubscription(this, listener));

        //Emit initial value
        subscriber.onNext(textView.getText());
    }

}
