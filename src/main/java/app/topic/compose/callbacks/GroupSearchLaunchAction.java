/*
 * Rx error callback for the forum-selection screen. It closes the progress dialog and still
 * launches compose for the given forum and subforum, passing no permission item, no share flag and
 * channel 0.
 */
package app.topic.compose.callbacks;

import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity.ComposeLauncher;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import rx.functions.Action1;

public final class GroupSearchLaunchAction implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;
    public final ForumStatus forumStatus;
    public final Subforum subforum;

    public GroupSearchLaunchAction(TKSelectForumToComposeTopicActivity activity, ForumStatus forumStatus, Subforum subforum) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforum = subforum;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        BaseToolbarActivity activity = this.activity;
        ForumStatus forumStatus = this.forumStatus;
        Subforum subforum = this.subforum;
        Throwable error = (Throwable) obj;
        int defaultIndex = TKSelectForumToComposeTopicActivity.defaultIndex;
        // Any exception from dismissing the dialog is swallowed, so the compose launch below still
        // runs.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        // The null argument takes the place of the permission feed item, which the failed call did
        // not provide.
        ComposeLauncher.composeWithPermission(activity, forumStatus, subforum, null, false, 0);
    }
}
