/*
 * Forwards a get_message reply from the engine to the Rx emitter built in
 * PmActionHelper.getMessage, then writes false to the local PM state for that message id. The
 * state update runs after onCompleted, whether or not the request succeeded.
 */
package app.pm;

import app.forum.tasks.MessageRepository;
import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class GetMessageCallback extends AbstractEngineListener {
    public final Emitter<EngineResponse> emitter;
    public final PmActionHelper helper;
    public final String messageId;

    public GetMessageCallback(PmActionHelper helper, String messageId, Emitter<EngineResponse> emitter) {
        this.helper = helper;
        this.messageId = messageId;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
        emitter.onNext(engineResponse);
        emitter.onCompleted();
        new MessageRepository(helper.appContext, helper.forumStatus).updatePmState(messageId, false);
    }
}
