/*
 * Rx success callback for a forum status load. It closes the progress dialog, then opens subforum
 * search for the forum if the user is logged in. Otherwise it starts a login whose result goes to
 * SelectForumResultListener.
 */
package app.topic.compose.callbacks;

import android.content.Intent;

import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.forum.ForumStatus;

import rx.functions.Action1;

public final class ForumLoginAction implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;

    @Override
    public final void call(Object o) {
        ForumStatus forumStatus = (ForumStatus) o;
        try {
            // Errors while closing the dialog are swallowed, so a missing or already closed dialog
            // does not stop the navigation below.
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        if (forumStatus.isLogin()) {
            Number id = forumStatus.getId();
            // The forum id is passed as an int extra, and intValue truncates a larger Number.
            int forumId = id.intValue();
            Intent intent = new Intent(activity, GroupSearchSubforumToComposeTopicActivity.class);
            intent.putExtra("melvodex_forum_id", forumId);
            activity.startActivity(intent);
        } else {
            new ForumLoginManager(activity).login(forumStatus, new SelectForumResultListener(activity, forumStatus));
        }
    }

    public ForumLoginAction(TKSelectForumToComposeTopicActivity activity) {
        this.activity = activity;
    }
}
