/*
 * Holds a SlidingMenuActivity as a MarkAllReadCallback.MarkAllReadListener and declares no methods
 * beyond its constructor.
 */
package app.slidingmenu.listeners;

import app.forum.tasks.MarkAllReadCallback;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public final class ActivityWrapper implements MarkAllReadCallback.MarkAllReadListener {

    public final SlidingMenuActivity activity;

    public ActivityWrapper(SlidingMenuActivity activity) {
        this.activity = activity;
    }
}
