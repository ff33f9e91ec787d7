/*
 * Emits the raw update_password engine response as the single item on the Rx emitter and then
 * completes it; the subscriber checks success itself.
 */
package app.account.password;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class UpdatePasswordCallback extends AbstractEngineListener {

    public final Emitter emitter;

    public UpdatePasswordCallback(UpdatePasswordAction action,
                                  Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
