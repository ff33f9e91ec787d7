package app.forum.tasks;

import app.zalvitor.updater.TopicListUpdater;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

/**
 * A topic list filled by ForumTopicLoader: the topics loaded so far, who shows them, and whether a
 * load is running.
 */
public class TopicFeedController {
    public ArrayList<Topic> items = new ArrayList<>();
    public TopicListUpdater callback;
    public boolean loading;

    /**
     * Only the flag is cleared; the loaded topics and the callback stay as they are.
     */
    public void finishLoading() {
        loading = false;
    }
}
