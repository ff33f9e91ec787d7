/*
 * Adapts an engine listener to an Rx emitter. Each engine response is emitted and the stream is
 * then completed, so only one response is expected. The TopicFetcher passed to the constructor is
 * not kept.
 */
package app.blog.request;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class EngineResponseSubscriber extends AbstractEngineListener {

    public final Emitter emitter;

    public EngineResponseSubscriber(TopicFetcher topicLoader, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        emitter.onNext(engineResponse);
        emitter.onCompleted();
    }

}
