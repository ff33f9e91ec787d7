package app.blog.request;

import android.content.Context;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * A forum's topic lists as the forum feed's cards ask for them, each emitted as one
 * TopicListResult: a subforum's topics of one mode (get_topic: "TOP" sticky, "ANN" announcements,
 * null the others), twenty from an offset, and ten of one of the forum's lists (get_latest_topic,
 * get_unread_topic) from an offset, with its search id.
 */
public class TopicApi {
    public final Context context;
    public final ForumStatus forumStatus;

    public TopicApi(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public Observable<TopicListApi.TopicListResult> getSubforumTopics(String subforumId, String mode, int offset) {
        ArrayList<Object> args = new ArrayList<>();
        args.add(subforumId);
        args.add(offset);
        // The end index is inclusive: offset 40 asks for 40 to 59, twenty topics.
        args.add(offset + 19);
        // Without a mode, the argument is left out rather than sent as null.
        if (mode != null) {
            args.add(mode);
        }
        return call("get_topic", args);
    }

    public Observable<TopicListApi.TopicListResult> getFeedTopics(String method, int offset, String searchId) {
        ArrayList<Object> args = new ArrayList<>();
        args.add(offset);
        // Also inclusive: offset 0 asks for 0 to 9, ten topics.
        args.add(offset + 9);
        args.add(searchId);
        return call(method, args);
    }

    public Observable<TopicListApi.TopicListResult> call(final String method, final ArrayList<Object> args) {
        return Observable.create(new Observable.OnSubscribe<TopicListApi.TopicListResult>() {
            @Override
            public void call(final Subscriber<? super TopicListApi.TopicListResult> subscriber) {
                new MelvodexEngine(new AbstractEngineListener() {
                    @Override
                    public void onEngineResponse(EngineResponse response) {
                        // A fresh TopicListApi is made only to reuse parse, which also sets card
                        // type 107 on each topic.
                        subscriber.onNext(new TopicListApi(context, forumStatus).parse(response));
                        subscriber.onCompleted();
                    }
                }, forumStatus, context, null).callSyncList(method, args);
            }
        });
    }
}
