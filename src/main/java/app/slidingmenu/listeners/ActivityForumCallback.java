/*
 * Login-result callback that opens a topic link in the sliding-menu activity once a forum login
 * request finishes.
 */
package app.slidingmenu.listeners;

import app.forum.link.ForumLinkHelper;
import app.account.ForumLoginRequest;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;

public class ActivityForumCallback implements ForumLoginRequest.ResultCallback {
    public final SlidingMenuActivity activity;

    public ActivityForumCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ForumStatus fs, String url) {
        // The ForumStatus handed to onResult is not used; the activity's current forumStatus goes
        // to openTopic instead.
        ForumLinkHelper.openTopic(activity, activity.forumStatus, url);
    }
}
