/*
 * Dialog click handler that closes the dialog and opens the new-topic screen for a subforum. It
 * carries along the forum status, the feed item's refreshing flag and a list of prefix maps built
 * from the feed item's entries. The clicked index `which` is forwarded unchanged. Compose channel
 * 1 goes to the share-aware entry point with the isShare flag, and every other channel goes to the
 * plain entry point, which receives the channel number instead.
 */
package app.topic.compose.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import app.feed.item.SubforumFragment;
import app.topic.feed.TopicFeedItem;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.HashMap;

public final class CreateTopicClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final TopicFeedItem topicFeedItem;
    public final int composeChannel;
    public final ForumStatus forumStatus;
    public final boolean isShare;
    public final Subforum subforum;

    public CreateTopicClickListener(Activity activity, TopicFeedItem topicFeedItem, int composeChannel, ForumStatus forumStatus, boolean isShare, Subforum subforum) {
        this.activity = activity;
        this.topicFeedItem = topicFeedItem;
        this.composeChannel = composeChannel;
        this.forumStatus = forumStatus;
        this.isShare = isShare;
        this.subforum = subforum;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.activity;
        TopicFeedItem topicFeedItem = this.topicFeedItem;
        int composeChannel = this.composeChannel;
        ForumStatus forumStatus = this.forumStatus;
        boolean isShare = this.isShare;
        Subforum subforum = this.subforum;
        // The dialog is dismissed before the prefix maps are built and the next screen starts, so
        // it does not stay on top of the new activity.
        dialogInterface.dismiss();
        // The maps come from the feed item's current entries at click time, so entries added later
        // are not included.
        ArrayList<HashMap<String, String>> prefixMaps = SubforumFragment.buildPrefixMaps(activity, topicFeedItem.getItems(), true);
        // Only channel 1 carries isShare. For example, channel 2 reaches startCreateTopic, which
        // is passed 2 and does not take the share flag.
        if (1 == composeChannel) {
            CreateTopicActivity.startCreateTopicWithShare(activity, forumStatus, isShare, subforum, topicFeedItem.isRefreshing, prefixMaps, which);
        } else {
            CreateTopicActivity.startCreateTopic(activity, forumStatus, subforum, topicFeedItem.isRefreshing, prefixMaps, which, composeChannel);
        }
    }
}
