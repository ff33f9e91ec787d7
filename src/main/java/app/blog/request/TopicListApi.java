/*
 * Builds one page request for a forum's topic lists and turns the engine's answer into a
 * TopicListResult. getTopics returns a cold Observable: each subscription builds the argument
 * list, starts a MelvodexEngine call, and from the listener hands the answer to parse, then emits
 * that single result and completes. parse reports failures inside the result, so subscribers see
 * success false rather than onError.
 */
package app.blog.request;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * The topic-list request of one forum: a page of one of the lists its XML-RPC API answers
 * (get_latest_topic, get_unread_topic, get_participated_topic, get_subscribed_topic), emitted as
 * one TopicListResult: the topics and the list's total, or the error.
 */
public class TopicListApi {

    public final Context context;
    public final ForumStatus forumStatus;

    public TopicListApi(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Page page (from 1) of perPage topics; the participated list is the signed-in user's. */
    public Observable<TopicListResult> getTopics(final String method, final int page, final int perPage) {
        return Observable.create(new Observable.OnSubscribe<TopicListResult>() {
            @Override
            public void call(final Subscriber<? super TopicListResult> subscriber) {
                // Arguments in order: for the participated list only, the user name as bytes in
                // the platform default charset; then the first and last zero-based index, both
                // inclusive.
                ArrayList<Object> args = new ArrayList<>();
                if ("get_participated_topic".equals(method)) {
                    args.add(forumStatus.getCurrentUserName().getBytes());
                }
                // Example: page 2 with perPage 20 sends 20 and 39; page 1 sends 0 and 19.
                args.add((page - 1) * perPage);
                args.add(page * perPage - 1);
                new MelvodexEngine(new AbstractEngineListener() {
                    @Override
                    public void onEngineResponse(EngineResponse response) {
                        // Exactly one value is emitted, then completion; errors are carried in the
                        // result, and this class never calls onError.
                        subscriber.onNext(parse(response));
                        subscriber.onCompleted();
                    }
                }, forumStatus, context, null).callSyncList(method, args);
            }
        });
    }

    /** A list answer: "total_topic_num" and "topics"; a failed call or a false "result" is an error. */
    public TopicListResult parse(EngineResponse response) {
        TopicListResult result = new TopicListResult();
        // Engine failure: only message is set; success stays false and code stays 0.
        if (!response.isSuccess()) {
            result.message = response.getErrorMessage();
            return result;
        }
        // A successful answer is read as a map; a missing result key counts as true.
        MapPrefs prefs = new MapPrefs((HashMap) response.getResponse());
        if (!prefs.getBooleanOrDefault("result", Boolean.TRUE)) {
            result.code = prefs.getInteger("result_code", 0);
            result.message = prefs.getString("result_text", "");
            return result;
        }
        result.success = true;
        result.total = prefs.getInteger("total_topic_num", 0);
        // A missing topics entry leaves the list empty, while total still comes from
        // total_topic_num.
        Object[] topics = (Object[]) ((HashMap) response.getResponse()).get("topics");
        for (int i = 0; topics != null && i < topics.length; i++) {
            Topic topic = ViewGroupUtilsApi14.parseTopic((HashMap) topics[i], context);
            // A forum's own list: its cards carry the author's header (107, no photo).
            topic.setCardType(107);
            result.topics.add(topic);
        }
        return result;
    }

    public static class TopicListResult {
        /**
         * False unless parse reached the list; parse never fills forumId or description.
         */
        public boolean success;
        public ArrayList<Topic> topics = new ArrayList<>();
        /** The list's size on the server, all pages together. */
        public int total;
        public String forumId;
        public int code;
        public String message;
        public String description;
    }
}
