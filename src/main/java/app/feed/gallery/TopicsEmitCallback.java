/*
 * Callback that applies loaded preview info to each topic in the TopicLoadAction's list. It then
 * emits a single TopicListResult that copies the original request's success and total, and
 * completes the emitter.
 */
package app.feed.gallery;

import app.blog.request.TopicListApi;
import app.topiclist.ui.TopicPreviewLoader;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Emitter;

public class TopicsEmitCallback implements TopicPreviewLoader.PreviewCallback {
    public final TopicLoadAction loader;
    public final Emitter emitter;

    public TopicsEmitCallback(TopicLoadAction loader, Emitter emitter) {
        this.loader = loader;
        this.emitter = emitter;
    }

    @Override
    public void onPreviewLoaded(JSONObject previewInfo) {
        // Null preview info skips the enrichment, but a result is still emitted and the stream
        // still completes.
        if (previewInfo != null) {
            for (int index = 0; index < this.loader.topics.size(); index++) {
                // Every topic is handed the same whole JSON object.
                TopicPreviewLoader.applyPreviewInfo(previewInfo, (Topic) this.loader.topics.get(index));
            }
        }

        TopicListApi.TopicListResult result = new TopicListApi.TopicListResult();
        result.success = this.loader.request.success;
        result.total = this.loader.request.total;
        // The topics are copied into a new list, so later changes to the loader's list do not
        // change the emitted result.
        result.topics = new ArrayList<Topic>(this.loader.topics);
        this.emitter.onNext(result);
        this.emitter.onCompleted();
    }
}
