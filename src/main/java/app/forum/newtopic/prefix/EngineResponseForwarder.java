/*
 * Bridges an engine listener callback into an Rx emitter. Each response received is passed on as
 * an item and followed at once by completion, so the stream carries one value.
 */
package app.forum.newtopic.prefix;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;

import rx.Emitter;

public class EngineResponseForwarder extends AbstractEngineListener {
    public final Emitter emitter;

    public EngineResponseForwarder(RenameTopicAction renameTopicAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
