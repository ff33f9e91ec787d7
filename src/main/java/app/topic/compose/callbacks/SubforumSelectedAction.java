/*
 * Rx success callback that receives the permission feed item for a subforum and closes the
 * progress dialog. A non-null item that is sticky, or that arrives while the user is logged in, is
 * cached in permissionCache under the subforum id. Any other non-null item starts a login first.
 * In every case, compose is then launched with the item, which may be null, plus the activity's
 * share flag and channel.
 */
package app.topic.compose.callbacks;

import app.login.connect.ForumLoginManager;
import app.topic.feed.TopicFeedItem;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity.ComposeLauncher;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.Map;

import rx.functions.Action1;

public final class SubforumSelectedAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;
    public final ForumStatus forumStatus;
    public final Subforum subforum;

    public SubforumSelectedAction(GroupSearchSubforumToComposeTopicActivity activity, ForumStatus forumStatus, Subforum subforum) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforum = subforum;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        ForumStatus forumStatus = this.forumStatus;
        Subforum subforum = this.subforum;
        TopicFeedItem topicFeedItem = (TopicFeedItem) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        // Any exception from dismissing the dialog is ignored, so the rest of the handler still
        // runs.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        // A null item is neither cached nor used to start a login, but it is still passed to
        // compose below.
        if (topicFeedItem != null) {
            if (topicFeedItem.isSticky || forumStatus.isLogin()) {
                Map<String, TopicFeedItem> map = activity.permissionCache;
                String subforumId = subforum.getSubforumId();
                // The cache is keyed by subforum id, so a later selection of the same subforum can
                // look up this item.
                map.put(subforumId, topicFeedItem);
            } else {
                new ForumLoginManager(activity).login(forumStatus, new GroupForumLoginCallback(activity, subforum));
            }
        }
        // This call runs whether or not a login was started above.
        ComposeLauncher.composeWithPermission(activity, forumStatus, subforum, topicFeedItem, activity.isShare, activity.composeChannel);
    }
}
