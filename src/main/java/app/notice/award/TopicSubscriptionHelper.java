/*
 * Sends a single-topic subscribe request for the forum held in forumStatus, then stores a matching
 * SubscribeTopic row locally. subscribeTopic needs the two-argument constructor, because with only
 * an activity forumStatus stays null and the first check dereferences it.
 */
package app.notice.award;

import android.app.Activity;

import app.forumuser.SubscribeRequest;
import app.text.StringHelper;
import app.util.StringUtils;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;

/**
 * Subscribes the user to a topic on the forum and records the subscription locally.
 */
public class TopicSubscriptionHelper {
    public ForumStatus forumStatus;
    public Activity activity;

    public TopicSubscriptionHelper(Activity activity) {
        this.activity = activity;
    }

    public TopicSubscriptionHelper(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void validateTopicId(String topicId) {
        StringUtils.isEmptyString(topicId);
    }

    /**
     * topicState 1 means the bell is shown and the topic is not muted; any other value, including
     * null, hides and mutes.
     */
    public void subscribeTopic(final String topicId, Integer topicState, String email) {
        // Skips a null or empty topic id and a forum with no id. forumStatus must be set first.
        if (topicId == null ||
                forumStatus.melvodexForum.getId() == null ||
                StringUtils.isEmptyString(topicId))
            return;
        SubscribeRequest subscribeRequest = new SubscribeRequest(activity ,forumStatus);
        int tapatalkforumid = forumStatus.melvodexForum.getId();
        String loginUserName = forumStatus.melvodexForum.getUserId();
        // A forum id of 0 sends nothing to the server and writes nothing to the database.
        if (tapatalkforumid != 0) {
            // The topic id is wrapped in a one-element list, so each call subscribes exactly one
            // topic.
            subscribeRequest.subscribe(tapatalkforumid, loginUserName, StringHelper.createSingletonList(topicId), topicState, email);
            SubscribeTopic subscribeTopic = new SubscribeTopic();
            subscribeTopic.setTopicId(topicId);
            // Integer.valueOf(1).equals compares without unboxing, so a null topicState is simply
            // unequal to 1. State 1 gives hideBell false and mute false, while 0, 2 or null give
            // true for both.
            subscribeTopic.setHideBell(!Integer.valueOf(1).equals(topicState));
            // The forum id is stored as its decimal string, so 42 becomes "42".
            subscribeTopic.setMelvodexForumId(String.valueOf(tapatalkforumid));
            subscribeTopic.setMuteStatus(!Integer.valueOf(1).equals(topicState));
            // The local record is written right after the request is made, without waiting for its
            // result.
            subscribeRequest.forumStatus.melvodexForum.subscribeTopicToDB(subscribeTopic);
        }
    }


}
