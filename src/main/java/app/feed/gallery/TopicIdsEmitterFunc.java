/*
 * Flat-map step for a topic-list result: a failure, an empty topic list, a missing forum status or
 * a disabled photo-preview setting each pass the result through unchanged as a single item.
 * Otherwise it collects the topic ids and builds an observable from TopicLoadAction with buffered
 * backpressure.
 */
package app.feed.gallery;

import app.forum.cache.AppUtils;
import app.blog.request.TopicListApi;
import app.util.SettingsUtil;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class TopicIdsEmitterFunc implements Func1 {
    public final ForumFeedFragment fragment;

    public TopicIdsEmitterFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object topicListObj) {
        TopicListApi.TopicListResult result = (TopicListApi.TopicListResult) topicListObj;
        Observable observable;
        if (!result.success) {
            observable = Observable.just(result);
        } else {
            List<Topic> topics = result.topics;
            if (!AppUtils.isEmpty(topics) && fragment.forumStatus != null) {
                if (!SettingsUtil.isShowPhotoPreview(fragment.activity)) {
                    observable = Observable.just(result);
                } else {
                    ArrayList topicIds = new ArrayList<>();
                    for (Topic topic : topics) {
                        // The ids keep the order of the topics.
                        topicIds.add(topic.getId());
                    }
                    // BUFFER mode keeps emitted items until the downstream requests them, so none
                    // are dropped.
                    observable = Observable.create(new TopicLoadAction(fragment, topics, result, topicIds),
                            Emitter.BackpressureMode.BUFFER);
                }
            } else {
                observable = Observable.just(result);
            }
        }
        return observable;
    }
}
