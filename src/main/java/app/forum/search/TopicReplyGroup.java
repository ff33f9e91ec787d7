/*
 * Groups one topic with its matching replies. It starts with a single reply, and later search
 * pages add replies for the same topic id.
 */
package app.forum.search;

import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;

public class TopicReplyGroup {
    public Topic topic;
    public ArrayList<TopicReplyInfoBean> replies;

    public TopicReplyGroup(Topic topic, TopicReplyInfoBean reply) {
        this.topic = topic;
        this.replies = new ArrayList<>();
        this.replies.add(reply);
    }
}
