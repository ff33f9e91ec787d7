/*
 * Rx success callback for a tapped child row on the forum-selection screen. If the forum allows
 * posting, it forwards the status with the row positions to onChildClicked. Otherwise it closes
 * the progress dialog and starts a forum login whose callback holds the same positions.
 */
package app.topic.compose.callbacks;

import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.forum.ForumStatus;

import rx.functions.Action1;

public final class SelectForumComposeAction implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;
    public final int groupPosition;
    public final int childPosition;

    public SelectForumComposeAction(TKSelectForumToComposeTopicActivity activity, int groupPosition, int childPosition) {
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        TKSelectForumToComposeTopicActivity activity = this.activity;
        int group = this.groupPosition;
        int child = this.childPosition;
        ForumStatus forumStatus = (ForumStatus) obj;
        int defaultIndex = TKSelectForumToComposeTopicActivity.defaultIndex;
        // A user who is logged in, or a forum that lets guests start topics, skips login entirely.
        if (forumStatus.isLogin() || forumStatus.isEnableGuestNewTopic()) {
            activity.onChildClicked(forumStatus, group, child);
            return;
        }
        // Any exception from dismissing the dialog is ignored, so login still starts.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        // The group and child positions travel with the callback, so it refers to the same row
        // that was tapped.
        new ForumLoginManager(activity).login(forumStatus, new ForumStatusCallback(activity, group, child));
    }
}
