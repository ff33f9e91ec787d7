/*
 * Applies the result of a forum initiation request to the sliding-menu activity. It updates the
 * unread-notification badge. It then copies the invite, welcome-message, owner, adult and link
 * flags into the shared forum status and its forum model. Finally it saves that model in the forum
 * cache, rebuilds the options menu and broadcasts the new welcome message.
 */
package app.slidingmenu.listeners;

import android.view.View;
import android.widget.TextView;

import app.blog.request.ForumInitiator;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class ForumInitiateCallback implements ForumInitiator.InitiateListener {
    public final SlidingMenuActivity activity;

    public ForumInitiateCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumInitiated(ForumInitiateData forumInitiateData) {
        // The badge is updated whenever the count is zero or more, and a zero count hides
        // the badge.
        if(forumInitiateData.getUnreadNotificationCount() >= 0){
            int unreadNotificationCount = forumInitiateData.getUnreadNotificationCount();
            TextView notificationBadge = activity.notificationBadge;
            // The badge view may be null, in which case only the forum data below is updated.
            if (notificationBadge != null) {
                if (unreadNotificationCount == 0) {
                    notificationBadge.setVisibility(View.GONE);
                } else {
                    notificationBadge.setVisibility(View.VISIBLE);
                }
                // Counts above 99 are capped in the text, so 150 shows "99+" while 42 shows "42".
                activity.notificationBadge.setText(unreadNotificationCount > 99 ? "99+" : String.valueOf(unreadNotificationCount));
            }
        }
        // These forum updates run for every result, even when the unread count is negative and the
        // badge is left untouched.
        activity.forumStatus.setTtInvite(forumInitiateData.isTtInvite());
        activity.forumStatus.melvodexForum.setWelcomeMessage(forumInitiateData.getWelcomeMessage());
        activity.forumStatus.melvodexForum.setEnableWelcomeMessage(forumInitiateData.isEnableWelcomeMessage());
        activity.forumStatus.melvodexForum.setOwner(forumInitiateData.isOwner());
        activity.forumStatus.melvodexForum.setAdultForum(forumInitiateData.isAdultForum());
        activity.forumStatus.melvodexForum.setEnableRLink(forumInitiateData.isRLinkEnabled());
        // The cache update comes after all the setters, so the cached forum already holds the new
        // values.
        ForumCache.InstanceHolder.INSTANCE.updateForum(activity.forumStatus.melvodexForum);
        // Rebuilds the options menu once the forum flags have changed.
        activity.invalidateOptionsMenu();
        ForumHelper.sendUpdateWelcomeMessage(activity.forumStatus.getId(), forumInitiateData.getWelcomeMessage());
    }
}
