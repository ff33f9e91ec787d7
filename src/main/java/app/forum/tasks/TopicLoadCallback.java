/*
 * Adds each page of topics from ForumTopicLoader to the controller's growing list and pushes the
 * whole list to its callback. It signals that loading finished after every response.
 */
package app.forum.tasks;

import app.zalvitor.updater.TopicListUpdater;
import app.topic.feed.TopicFeedItem;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public class TopicLoadCallback implements ForumTopicLoader.TopicLoadListener {
    public final TopicFeedController owner;

    public TopicLoadCallback(TopicFeedController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(TopicFeedItem feedItem) {
        // A null feed item counts the same as an empty page.
        ArrayList<Topic> topics = feedItem != null ? (ArrayList) feedItem.topics : null;

        if (topics != null && topics.size()>0) {
            // Topics are appended, so the list keeps earlier pages, and the callback receives the
            // whole accumulated list, not only the new page.
            owner.items.addAll(topics);
            owner.callback.updateTopics(owner.items, false);
        }
        // This runs even after a failed or empty load, so the owner always gets its finishing
        // step.
        owner.finishLoading();
    }

}
