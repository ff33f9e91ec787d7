/*
 * Engine listener that forwards the one EngineResponse it receives to the emitter and then
 * completes it. This turns a callback-style engine call into a single-item Observable.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;

import rx.Emitter;

public class ForumEngineCallback2 extends AbstractEngineListener {
    public final Emitter emitter;

    public ForumEngineCallback2(final rx.functions.Action1 threadRepositoryG, final Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        this.emitter.onNext(engineResponse);
        this.emitter.onCompleted();
    }
}
