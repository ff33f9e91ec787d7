/*
 * Receives a topic fetched after a rename and posts an app event tagged as a topic-title update.
 * The event carries the topic id and the title as returned by the server. Error callbacks take no
 * action.
 */
package app.forum.newtopic.prefix;

import app.forum.cache.AppUtils;
import app.follow.ForumTopicApi;
import app.util.ExtraBundle;

import com.melvodex.postlib.model.Topic;

public class TopicTitleUpdateListener implements ForumTopicApi.ThreadCallback {
    public TopicTitleUpdateListener(RenameTopicSubscriber subscriber) {
    }

    @Override
    public void onError3(boolean isMarked, String result_text, String melvodex_tag) {

    }

    @Override
    public void onTopic(Topic topic, String forum_name) {
        String topic_id = topic.getId();
        String title = topic.getTitle();

        ExtraBundle extraBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|update_topic_title");
        extraBundle.getExtras().put("topicid", topic_id);
        extraBundle.getExtras().put("topictitle", title);
        AppUtils.postEvent(extraBundle);
    }
}
