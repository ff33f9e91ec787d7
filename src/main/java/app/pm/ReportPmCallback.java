/*
 * Converts a report_pm reply into an OperationResult through the action's helper and emits it as
 * the one item before completing. A refused report therefore arrives as a result with success
 * false, not as an error.
 */
package app.pm;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class ReportPmCallback extends AbstractEngineListener {
    public final Emitter<PmActionHelper.OperationResult> emitter;
    public final ReportPmAction action;

    public ReportPmCallback(ReportPmAction action, Emitter<PmActionHelper.OperationResult> emitter) {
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
