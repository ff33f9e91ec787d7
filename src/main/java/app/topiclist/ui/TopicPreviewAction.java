/*
 * Body of an Rx source that fetches preview data for a list of topics and emits the list. An empty
 * list is emitted and completed straight away. Otherwise the topic ids are joined into one preview
 * request for the forum, and PreviewResultCallback applies the reply and emits.
 */
package app.topiclist.ui;

import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class TopicPreviewAction implements Action1 {

    public final TopicPreviewLoader loader;
    public final ArrayList topics;
    public final String forumId;

    public TopicPreviewAction(TopicPreviewLoader loader, ArrayList topics, String forumId) {
        this.loader = loader;
        this.topics = topics;
        this.forumId = forumId;
    }

    @Override
    public void call(Object objectEmitter) {
        Emitter emitter = (Emitter) objectEmitter;
        if (AppUtils.isEmpty(topics)) {
            emitter.onNext(topics);
            emitter.onCompleted();
        } else {
            ArrayList<String> topicIds = new ArrayList<>();
            for (Topic topic : (ArrayList<Topic>) topics) {
                topicIds.add(topic.getId());
            }
            // forumId must be a decimal integer string, or Integer.valueOf throws before any
            // request is made.
            new OkTkAjaxAction(loader.context).syncGetObject(BlogUrlBuilder.buildTopicPreviewUrl(loader.context, Integer.valueOf(forumId),
                    StringUtils.join(topicIds)), new PreviewResultCallback(this, emitter));
        }
    }
}
