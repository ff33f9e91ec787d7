/*
 * Requests preview images for a set of topics when subscribed to, as part of the emitter-based
 * topic list flow. call() builds a topic-list url from the forum id and the joined topic ids and
 * fetches it. TopicPreviewSubscriber then fills in the topics kept here and emits a copy of the
 * result.
 */
package app.blog.request;

import app.network.request.BlogUrlBuilder;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class TopicPreviewLoader implements Action1 {

    public final TopicListApi source;
    /**
     * Ids whose previews are requested, joined into one url parameter.
     */
    public final ArrayList topicIds;
    public final List topics;
    /**
     * Supplies forumId and total for the result emitted afterwards.
     */
    public final TopicListApi.TopicListResult result;

    public TopicPreviewLoader(TopicListApi source, ArrayList topicIds, List topics, TopicListApi.TopicListResult result) {
        this.source = source;
        this.topicIds = topicIds;
        this.topics = topics;
        this.result = result;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        OkTkAjaxAction action = new OkTkAjaxAction(source.context);
        action.syncGetObject(
                BlogUrlBuilder.buildTopicListUrl(
                        source.context,
                        Integer.valueOf(source.forumStatus.getForumId()),
                        StringUtils.join(topicIds)
                ),
                new TopicPreviewSubscriber(this, emitter));
    }

}
