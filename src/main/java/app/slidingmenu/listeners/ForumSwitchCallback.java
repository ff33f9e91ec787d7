/*
 * Login callback used when switching forums: it installs the returned ForumStatus on the activity
 * and refreshes the visible tab.
 */
package app.slidingmenu.listeners;

import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;

public final class ForumSwitchCallback implements ForumLoginManager.LoginCallback {

    /**
     * SlidingMenuActivity instance that we will invoke method on it.
     */
    public final SlidingMenuActivity activity;

    public ForumSwitchCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean result,
                               ForumStatus forumStatus,
                               String errorMessage,
                               String resultType,
                               boolean isFromLoginActivity) {
        // The status is stored whatever result and errorMessage say. It is assigned before
        // refreshCurrentTab, so code that reads activity.forumStatus during the refresh sees the
        // new value.
        activity.forumStatus = forumStatus;
        activity.refreshCurrentTab();
    }
}
