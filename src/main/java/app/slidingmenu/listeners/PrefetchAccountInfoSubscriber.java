/*
 * Raw Subscriber for the account prefetch stream. onNext casts each emitted item to
 * PrefetchAccountInfo, and the completion and error callbacks take no action.
 */
package app.slidingmenu.listeners;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import rx.Subscriber;

public class PrefetchAccountInfoSubscriber extends Subscriber {
    public PrefetchAccountInfoSubscriber(SlidingMenuActivity slidingMenuActivity) {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        // An item of any other type throws a ClassCastException here.
        PrefetchAccountInfo result = (PrefetchAccountInfo) o;
    }
}
