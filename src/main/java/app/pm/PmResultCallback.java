/*
 * Converts a mark_pm_read reply into an OperationResult through the helper held by the action and
 * emits it as the single item, then completes the stream. Success and failure therefore both
 * arrive through onNext.
 */
package app.pm;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class PmResultCallback extends AbstractEngineListener {
    public final Emitter<PmActionHelper.OperationResult> emitter;
    public final MarkPmReadAction action;

    public PmResultCallback(MarkPmReadAction action, Emitter<PmActionHelper.OperationResult> emitter) {
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        PmActionHelper.OperationResult result = action.helper.toOperationResult(response);
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
