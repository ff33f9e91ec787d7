/*
 * Turns clicks on one view into an Observable: each subscription installs a ViewClickListener and
 * registers a ViewClickUnsubscription that removes it. A view holds only one click listener, so a
 * newer subscription replaces the older one's.
 */
package view.click;

import android.view.View;

import androidx.transition.ViewGroupUtilsApi14;

import rx.Observable;
import rx.Subscriber;

public final class ViewClickOnSubscribe implements Observable.OnSubscribe<Void> {
    public final View view;

    public ViewClickOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void call(final Subscriber<? super Void> subscriber) {
        ViewGroupUtilsApi14.checkMainThread();

        ViewClickListener listener = new ViewClickListener(this, subscriber);
        view.setOnClickListener(listener);

        subscriber.add(new ViewClickUnsubscription(this));
    }
}
