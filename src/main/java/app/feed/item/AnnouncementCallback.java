/*
 * Takes a loaded announcement feed, turns it into topics through the fragment's parseTopics, flags
 * each topic as an announcement and appends them to the fragment's announcement list. It then
 * posts message 3 to the fragment's handler.
 */
package app.feed.item;

import app.forum.cache.AppUtils;
import app.forum.tasks.ReplyEngine;
import app.topic.feed.TopicFeedItem;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;

public class AnnouncementCallback implements ReplyEngine.ReplyCallback {

    public final SubforumFragment fragment;

    public AnnouncementCallback( SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    public void onAnnouncementsLoaded( TopicFeedItem topicFeedItem) {
        ArrayList topics = SubforumFragment.parseTopics(this.fragment, topicFeedItem, 12);

        // When parseTopics returns no topics, nothing is flagged or added.
        if (!AppUtils.isCollectionEmpty(topics)) {
            Iterator it = topics.iterator();
            while (it.hasNext()) {
                ((Topic) it.next()).setAnn(true);
            }
            this.fragment.announcements.addAll(topics);
        }
        SubforumFragment subforumFragment = this.fragment;
        // The message is posted even when no topics were added, so the handler runs after every
        // load.
        subforumFragment.handler.sendEmptyMessage(3);
    }
}
