package app.zalvitor.updater;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

/**
 * Takes a topic list's topics as they grow, to show them.
 */
public interface TopicListUpdater {
    void updateTopics(ArrayList<Topic> topics, boolean refresh);
}
