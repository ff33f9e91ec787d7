/*
 * Emits the raw update_email engine response as the one item on the Rx emitter and then completes
 * it; a failure arrives inside that response, not as an error.
 */
package app.account.password;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class UpdateEmailCallback extends AbstractEngineListener {

    public final Emitter emitter;

    public UpdateEmailCallback(UpdateEmailAction action,
                                  Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
