/*
 * Adapts the engine's reply to the user-bind call into Rx signals on the emitter that
 * BindUserEmitter supplied. A failed reply becomes an error. A successful one records the binding
 * on the shared ForumStatus and then emits true followed by completion.
 */
package app.forum.tasks;

import app.network.request.AbstractEngineListener;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;
import rx.Emitter;

public class BindUserCallback extends AbstractEngineListener {
    public final BindUserEmitter owner;
    public final Emitter emitter;

    public BindUserCallback(BindUserEmitter owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // The whole response is wrapped in the exception, so subscribers can inspect why the bind
        // failed.
        if (!response.isSuccess())
            emitter.onError(new TkRxException(response));
        else {
            // The flag is set before onNext, so any subscriber that reads the ForumStatus while
            // handling true already sees the user as bound.
            owner.forumStatus.setTtgBindUser(true);
            emitter.onNext(true);
            emitter.onCompleted();
        }
    }
}
