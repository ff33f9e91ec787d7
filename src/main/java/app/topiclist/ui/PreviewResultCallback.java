/*
 * Completes an Rx emission for TopicPreviewAction: a JSON reply is merged into each topic in
 * place, and then the same list is emitted and the stream completed.
 */
package app.topiclist.ui;

import app.account.HttpRequestHelper;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Emitter;

public class PreviewResultCallback extends HttpRequestHelper.Callback2 {

    public final TopicPreviewAction topicsAction;
    public final Emitter emitter;

    public PreviewResultCallback(TopicPreviewAction topicsAction, Emitter emitter) {
        this.topicsAction = topicsAction;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object data) {
        // Any other result leaves the topics untouched but still emits them, so a successful call
        // always ends the stream with the list.
        if (data instanceof JSONObject) {
            for (Topic topic : (ArrayList<Topic>) topicsAction.topics) {
                TopicPreviewLoader.applyPreviewInfo((JSONObject) data, topic);
            }
        }
        emitter.onNext(topicsAction.topics);
        emitter.onCompleted();
    }
}
