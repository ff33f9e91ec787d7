/*
 * Completes the handle check that VerifyNameAction starts. A JSONObject response is passed through
 * ApiResponse.parse and emitted as the single item before completion. Only the emitter is kept
 * from the constructor arguments.
 */
package app.account.sync;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;

import org.json.JSONObject;

import rx.Emitter;

public class VerifyNameCallback extends HttpRequestHelper.Callback2 {
    public final Emitter emitter;

    public VerifyNameCallback(VerifyNameAction verifyNameAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object obj) {
        // A non-JSON payload produces a single null item followed by completion.
        if (obj == null || !(obj instanceof JSONObject)) {
            emitter.onNext(null);
            this.emitter.onCompleted();
            return;
        }

        // If parse returns null, the subscriber receives null, as on the non-JSON path.
        ApiResponse resp = ApiResponse.parse(obj);
        emitter.onNext(resp);
        this.emitter.onCompleted();
    }


}
