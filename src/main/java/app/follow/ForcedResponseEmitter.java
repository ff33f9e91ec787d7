/*
 * Works like FollowResponseEmitter but calls ForumTopicApi.emitTopic with the flag true. The
 * subscriber receives whatever that method emits for the true case, built from the stored engine
 * response.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public class ForcedResponseEmitter implements Action1 {
    public final ForumTopicApi topicService;

    public final EngineResponse engineResponse;

    public ForcedResponseEmitter(final ForumTopicApi topicService, final EngineResponse engineResponse) {
        this.topicService = topicService;
        this.engineResponse = engineResponse;
    }

    @Override
    public void call(final Object o) {
        ForumTopicApi.emitTopic(this.topicService, this.engineResponse, (Emitter) o, true);
    }
}
