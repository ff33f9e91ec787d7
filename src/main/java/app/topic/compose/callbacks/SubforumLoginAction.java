/*
 * Rx success callback for a subforum's loaded feed item on the selection screen. It closes the
 * progress dialog. If the item is not sticky and the user is logged out, it starts a login;
 * otherwise it caches the item under the subforum id. In both cases it then opens the composer for
 * the subforum with that item.
 */
package app.topic.compose.callbacks;

import app.login.connect.ForumLoginManager;
import app.topic.feed.TopicFeedItem;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.Map;

import rx.functions.Action1;

public final class SubforumLoginAction implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;
    public final ForumStatus forumStatus;
    public final Subforum subforum;

    @Override
    public final void call(Object o) {
        TopicFeedItem item = (TopicFeedItem) o;
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        // A sticky item skips the login check. The cache is filled only on the branch without a
        // login, so starting a login leaves the cache unchanged.
        if (!item.isSticky && !forumStatus.isLogin()) {
            new ForumLoginManager(activity).login(forumStatus, new SubforumLoginCallback(activity, subforum));
        } else {
            Map subforumCache = activity.subforumCache;
            String subforumId = subforum.getSubforumId();
            subforumCache.put(subforumId, item);
        }
        // This runs after either branch, including right after a login is started, with share set
        // to false and channel 0.
        GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.composeWithPermission(activity, forumStatus, subforum, item, false, 0);
    }

    public SubforumLoginAction(TKSelectForumToComposeTopicActivity activity, ForumStatus forumStatus, Subforum subforum) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforum = subforum;
    }
}
