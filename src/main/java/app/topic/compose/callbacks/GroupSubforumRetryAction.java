/*
 * Rx callback on the subforum search screen. It closes the progress dialog and starts composing in
 * the stored subforum with no loaded item, passing the activity's share flag and compose channel.
 */
package app.topic.compose.callbacks;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import rx.functions.Action1;

public final class GroupSubforumRetryAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;
    public final ForumStatus forumStatus;
    public final Subforum subforum;

    @Override
    public final void call(Object o) {
        // The dialog may be absent or already closed. Any exception is ignored so that composing
        // still starts.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        // Loading failed: open the composer without a loaded result
        GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.composeWithPermission(activity, forumStatus, subforum, null, activity.isShare, activity.composeChannel);
    }

    public GroupSubforumRetryAction(GroupSearchSubforumToComposeTopicActivity activity, ForumStatus forumStatus, Subforum subforum) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforum = subforum;
    }
}
