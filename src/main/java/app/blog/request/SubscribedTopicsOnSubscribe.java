/*
 * An emitter source for one page of subscribed topics. Each call turns the page number into an
 * inclusive index window, makes one engine call, and passes whatever response reaches the listener
 * straight on before completing. Parsing is left downstream.
 */
package app.blog.request;

import java.util.ArrayList;

import app.network.request.AbstractEngineListener;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Fetches a page (from 1) of the signed-in user's subscribed topics with get_subscribed_topic and
 * emits the forum's answer as it came; TopicPageMapper reads it.
 */
public class SubscribedTopicsOnSubscribe implements Action1<Emitter<EngineResponse>> {
    public final TopicListApi api;
    public final int page;
    public final int perPage;

    public SubscribedTopicsOnSubscribe(TopicListApi api, int page, int perPage) {
        this.api = api;
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    public void call(Emitter<EngineResponse> emitter) {
        ArrayList<Object> args = new ArrayList<>();
        // Indices are zero-based and inclusive. Page 1 with perPage 20 asks for 0 to 19, and page
        // 2 asks for 20 to 39.
        args.add((page - 1) * perPage);
        args.add(page * perPage - 1);
        new MelvodexEngine(new AbstractEngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                // This listener never calls onError. The response, whatever its content, is
                // emitted once and the stream then completes.
                emitter.onNext(response);
                emitter.onCompleted();
            }
        }, api.forumStatus, api.context, null).callSyncList("get_subscribed_topic", args);
    }
}
