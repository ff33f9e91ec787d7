/*
 * Emitter action that loads topic previews for the host's forum. It passes the list stored in
 * result to the loader. The topics list is what TopicsEmitCallback enriches and emits, along with
 * request's success and total.
 */
package app.feed.gallery;

import app.blog.request.TopicListApi;
import app.topiclist.ui.TopicPreviewLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class TopicLoadAction implements Action1 {
    public final ForumFeedFragment host;
    public final List topics;
    public final TopicListApi.TopicListResult request;
    public final ArrayList result;

    public TopicLoadAction(ForumFeedFragment host, List list1, TopicListApi.TopicListResult result, ArrayList list3) {
        this.host = host;
        this.topics = list1;
        this.request = result;
        this.result = list3;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        // host.activity and host.forumStatus are read when the action is subscribed, not when it
        // is constructed.
        TopicPreviewLoader loader = new TopicPreviewLoader(this.host.activity, new TopicsEmitCallback(this, emitter));
        loader.loadTopicPreviews(this.host.forumStatus.getForumId(), this.result);
    }
}
