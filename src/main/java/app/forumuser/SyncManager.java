/*
 * Writes each reported topic id into the matching forum's local subscription store through
 * ForumStatus.melvodexForum. Topics that the local store already marks as unsubscribed are
 * skipped.
 */
package app.forumuser;

import android.content.Context;

import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

/**
 * Keeps the topics the forum reports as subscribed in the forum's local subscription store, so
 * the topic screens show them subscribed.
 */
public class SyncManager {
    public final Context context;
    public final ForumStatus forumStatus;

    public SyncManager(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void syncTopics(Integer forumId, String userId, ArrayList<String> topicIds, int subscribed, String source) {
        // Only ids for the forum this status holds are stored; a status without a forum, or a
        // different forumId, returns with nothing written.
        if (forumStatus.melvodexForum == null || !forumId.equals(forumStatus.melvodexForum.getId())) {
            return;
        }
        for (String topicId : topicIds) {
            // A topic unsubscribed here stays flagged, though the server's list still holds it.
            SubscribeTopic local = forumStatus.melvodexForum.getLocalSubscribeTopic(topicId);
            if (local != null && Boolean.TRUE.equals(local.getIsUnsubscribed())) continue;
            // Each topic is stored as a fresh SubscribeTopic that carries only its id, and an
            // empty list writes nothing.
            SubscribeTopic topic = new SubscribeTopic();
            topic.setTopicId(topicId);
            forumStatus.melvodexForum.subscribeTopicToDB(topic);
        }
    }
}
