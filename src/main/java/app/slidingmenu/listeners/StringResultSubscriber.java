/*
 * Raw Subscriber for a string-valued stream: onNext casts each item to String, and completion and
 * error take no action.
 */
package app.slidingmenu.listeners;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.Subscriber;

public class StringResultSubscriber extends Subscriber {
    public StringResultSubscriber(SlidingMenuActivity slidingMenuActivity) {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        // An item that is not a String throws a ClassCastException here.
        String result = (String) o;
    }
}
