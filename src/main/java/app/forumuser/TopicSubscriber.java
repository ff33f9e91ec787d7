package app.forumuser;

import android.app.Activity;

import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;

/**
 * Keeps the forum's topic subscriptions on the device in step with the user's (un)subscribe.
 */
public class TopicSubscriber {
    public Activity activity;
    public ForumStatus forumStatus;

    public TopicSubscriber(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** source tells how the subscription came ("manual" from the topic menu). */
    public void subscribe(Integer forumId, String userId, String topicId, String source) {
        // The stored entry carries only the topic id; forumStatus.melvodexForum must be set or
        // this throws.
        SubscribeTopic topic = new SubscribeTopic();
        topic.setTopicId(topicId);
        forumStatus.melvodexForum.subscribeTopicToDB(topic);
    }

    public void unsubscribe(String forumId, String topicId) {
        // Removes by topic id from the forum that forumStatus holds, which must be set.
        forumStatus.melvodexForum.unSubscribeTopic(topicId);
    }
}
