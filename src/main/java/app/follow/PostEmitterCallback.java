/*
 * Turns one engine response into a single-item stream by emitting the raw EngineResponse and then
 * completing. The Action1 argument is not kept.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;
import rx.Emitter;
import rx.functions.Action1;

public class PostEmitterCallback extends AbstractEngineListener {
    public final Emitter emitter;

    public PostEmitterCallback(Action1 retry, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response){
        this.emitter.onNext(response);
        this.emitter.onCompleted();
    }
}
