/*
 * Forwards each engine response to an Rx emitter as a next value without ever completing it; the
 * remover passed to the constructor is not kept.
 */
package app.forum.tasks;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

import app.network.request.AbstractEngineListener;

public class EmitterResponseListener extends AbstractEngineListener {
    public final Emitter emitter;

    public EmitterResponseListener(AvatarRemover remover, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        emitter.onNext(engineResponse);
    }
}
