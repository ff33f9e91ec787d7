/*
 * Handles a finished unfollow logout regardless of the emitted boolean. It broadcasts the forum
 * id, resets logoutState to 0, then moves the activity into its logged-out state.
 */
package app.slidingmenu.listeners;

import app.forum.follow.ForumHelper;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.functions.Action1;

public class ForumChangeAction implements Action1<Boolean> {
    public final SlidingMenuActivity activity;

    public ForumChangeAction(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean aBoolean) {
        ForumHelper.sendDelOrLogoutForum(activity.forumStatus.getForumId());
        activity.logoutState = 0;
        activity.onLoggedOut();
        activity.refreshLoginState(false);
    }
}
