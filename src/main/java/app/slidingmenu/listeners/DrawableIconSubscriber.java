/*
 * Rx subscriber that takes each emitted Drawable and sets it as the icon of the activity's
 * menuItem.
 */
package app.slidingmenu.listeners;

import android.graphics.drawable.Drawable;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.Subscriber;

public class DrawableIconSubscriber extends Subscriber {

    /**
     * SlidingMenuActivity instance that reference to fields and methods in it.
     */
    public final SlidingMenuActivity activity;

    public DrawableIconSubscriber(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) { }

    @Override
    public void onNext(Object o) {
        // Every emission must be a Drawable, since any other type throws ClassCastException here;
        // completion and errors trigger no action.
        Drawable drawable = (Drawable) o;
        activity.menuItem
                .setIcon(drawable);
    }
}
