/*
 * Login-result callback that opens a topic link in the sliding-menu activity. It passes on the
 * ForumStatus that the login request returned, not the activity's own.
 */
package app.slidingmenu.listeners;

import app.forum.link.ForumLinkHelper;
import app.account.ForumLoginRequest;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;

public class StatusForumCallback implements ForumLoginRequest.ResultCallback {
    public final SlidingMenuActivity activity;

    public StatusForumCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ForumStatus fs, String url) {
        ForumLinkHelper.openTopic(activity, fs, url);
    }
}
