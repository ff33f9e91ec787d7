/*
 * Emits topic data for one engine response by calling ForumTopicApi.emitTopic with its
 * ForumTopicApi, the response and the subscriber's emitter. It passes false where
 * ForcedResponseEmitter passes true.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public class FollowResponseEmitter implements Action1 {
    public final ForumTopicApi followService;

    public final EngineResponse engineResponse;

    public FollowResponseEmitter(final ForumTopicApi followService, final EngineResponse engineResponse) {
        this.followService = followService;
        this.engineResponse = engineResponse;
    }

    @Override
    public void call(final Object o) {
        ForumTopicApi.emitTopic(this.followService, this.engineResponse, (Emitter) o, false);
    }
}
