/*
 * Bridges the engine's listener callback to an Rx emitter for get_box_info: each response,
 * successful or not, is emitted as one item and the stream then completes.
 */
package app.pm;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class BoxInfoCallback extends AbstractEngineListener {
    public final Emitter<EngineResponse> emitter;

    public BoxInfoCallback(BoxInfoAction action, Emitter<EngineResponse> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
        emitter.onNext(engineResponse);
        emitter.onCompleted();
    }
}
