/*
 * Receives one loaded page of topics and parses it through SubforumFragment.parseTopics, passing
 * the owning fragment and the fixed value 13. Any non-empty result is appended to the fragment's
 * topic list, and then message 1 is sent to the fragment's handler.
 */
package app.feed.item;

import app.forum.cache.AppUtils;
import app.forum.tasks.ForumTopicLoader;
import app.topic.feed.TopicFeedItem;

import java.util.ArrayList;

/**
 * Adds loaded topics to the owning fragment and notifies its handler
 */
public class ListLoadCallback implements ForumTopicLoader.TopicLoadListener {

    public final SubforumFragment owner;

    public ListLoadCallback(SubforumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(TopicFeedItem result) {
        if (result == null) {
            // A null page still sends message 1, so the handler runs even when no page arrived,
            // and the topic list is left untouched.
            owner.handler.sendEmptyMessage(1);
            return;
        } else {
            ArrayList addedTopics = SubforumFragment.parseTopics(owner, result, 13);
            if (!AppUtils.isEmpty(addedTopics)) {
                owner.topics.addAll(addedTopics);
            }
            owner.handler.sendEmptyMessage(1);
        }
    }
}
