/*
 * Card-click handler for the subforum-search list that looks up the adapter item at the clicked
 * position. Items that are not Subforum entries are ignored. If the user is not logged in and
 * guests cannot start topics, it logs in first with a SubforumSelectResultListener that holds the
 * item. Otherwise it goes straight to checkAndCompose.
 */
package app.topic.compose.callbacks;

import app.feed.card.FeedListAdapter;
import app.feed.card2.CardActionListener;
import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

public final class SubforumCardActionListener implements CardActionListener {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public SubforumCardActionListener(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // app.main.core.directory.feed.card.CardActionListener
    public final void onCardAction(CardActionName cardActionName, Object obj, int position) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        FeedListAdapter feedListAdapter = activity.adapter;
        // With no adapter there is no item to look up, so the click does nothing.
        if (feedListAdapter != null) {
            Object item = feedListAdapter.getItems().get(position);
            // Only Subforum entries can be composed into, so other card types end the handler
            // here.
            if (!(item instanceof Subforum)) {
                return;
            }
            // The same posting rule as the forum screen applies: a login or guest topic permission
            // is needed before composing.
            if (!activity.forumStatus.isLogin() && !activity.forumStatus.isEnableGuestNewTopic()) {
                new ForumLoginManager(activity).login(activity.forumStatus, new SubforumSelectResultListener(activity, item));
                return;
            }
            ForumStatus forumStatus = activity.forumStatus;
            // The cast holds because of the instanceof check above.
            activity.checkAndCompose(forumStatus, (Subforum) item);
        }
    }
}
