/*
 * Holds a sliding-menu activity reference for the forum-user SlidingMenuListener interface and
 * declares no methods of its own.
 */
package app.slidingmenu.listeners;

import app.forumuser.ForumUserListeners;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class SlidingMenuRefListener implements ForumUserListeners.SlidingMenuListener {

    public final SlidingMenuActivity activity;

    public SlidingMenuRefListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }
}
