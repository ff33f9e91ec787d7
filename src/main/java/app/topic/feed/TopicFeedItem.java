/*
 * Holds one feed section's loading state and topics, and chooses the name to show as a topic's
 * author according to its feed type.
 */
package app.topic.feed;

import app.util.StringUtils;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicFeedItem {
    public int count;
    public boolean isFinished;
    public boolean isLoading;
    public boolean isRefreshing;
    public boolean isSticky;
    public ArrayList<HashMap<String, Object>> items = null;
    public String label = "";
    public String nextPageToken;
    public long timestamp;
    public String title;
    public List<Topic> topics;

    /**
     * Like and thank posts prefer the Tt user name unless it is empty or the topic is a forum feed
     * topic; a like_post with an empty Tt name returns the follow user name. Subscription feeds
     * return the last reply author when a last poster display name exists, else the author name.
     */
    public static String getFeedAuthorName(Topic topic) {
        if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
            if (StringUtils.isEmptyString(topic.getTtUserName()) || topic.isForumFeedTopic()) {
                return topic.getFollowUserName();
            }
            return topic.getTtUserName();
        } else if ("subscribe_forum".equals(topic.getFeedType()) || "subscribe_topic".equals(topic.getFeedType())) {
            return !StringUtils.isEmptyString(topic.getLastPosterDisplayName()) ? topic.getLastReplyAuthorName() : topic.getAuthorName();
        } else {
            // Other feed types try, in order: the Tt user name for user feed topics with a
            // positive Tt auid, the author display or user name, the last poster display name, and
            // finally the last poster name.
            if (topic.isUserFeedTopic() && topic.getTtAuid() > 0 && !StringUtils.isEmptyString(topic.getTtUserName())) {
                return topic.getTtUserName();
            }
            if (StringUtils.isNotEmpty(topic.getAuthorDisplayNameOrUserName())) {
                return topic.getAuthorDisplayNameOrUserName();
            }
            if (!StringUtils.isEmptyString(topic.getLastPosterDisplayName())) {
                return topic.getLastPosterDisplayName();
            }
            return topic.getLastPosterName();
        }
    }

    public ArrayList<HashMap<String, Object>> getItems() {
        // The list is created lazily, so callers never get null and later calls share the same
        // list.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items;
    }
}
