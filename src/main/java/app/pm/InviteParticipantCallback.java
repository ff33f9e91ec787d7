/*
 * Emits the raw invite_participant engine response as the single item on the Rx emitter and then
 * completes it; the subscriber checks success itself.
 */
package app.pm;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class InviteParticipantCallback extends AbstractEngineListener {

    public final Emitter emitter;

    public InviteParticipantCallback(InviteParticipantAction action,
                                     Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
