/*
 * Passes the raw update_password engine response to the Rx emitter as its single item, then
 * completes it, leaving any success check to the subscriber.
 */
package app.account.password;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class SsoUpdatePasswordCallback extends AbstractEngineListener {

    public final Emitter emitter;

    public SsoUpdatePasswordCallback(SsoUpdatePasswordAction action,
                                  Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
