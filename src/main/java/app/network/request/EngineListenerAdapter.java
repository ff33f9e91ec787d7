/*
 * Adapts engine callbacks for a MelvodexRequest. Successes pass straight to the owner's listener.
 * Failures are turned into an unsuccessful EngineResponse built from the owner's method name,
 * context and forum.
 */
package app.network.request;

import com.melvodex.base.network.engine.EngineResponse;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

/**
 * Forwards engine results to the request's listener without setting the plugin type.
 */
public class EngineListenerAdapter implements BaseRequest.ResponseListener {

    public final MelvodexRequest owner;

    public EngineListenerAdapter(MelvodexRequest melvodexRequest) {
        this.owner = melvodexRequest;
    }

    @Override
    public void onSuccess(EngineResponse engineResponse) {
        if (owner.listener != null) {
            owner.listener.onEngineResponse(engineResponse);
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        EngineResponse engineResponse = new EngineResponse();
        engineResponse.setMethod(owner.methodName);
        // The message comes from EngineResponse.defaultErrorMsg, given the owner's context, method
        // name and forum together with the exception.
        engineResponse.setErrorMessage(EngineResponse.defaultErrorMsg(owner.context, owner.methodName, owner.forum.melvodexForum, e));
        engineResponse.setSuccess(false);
        // Interrupted I/O, execution and timeout exceptions get result reason 4097; any other
        // exception leaves the reason unset.
        if (e instanceof InterruptedIOException
                || e instanceof ExecutionException
                || e instanceof TimeoutException) {
            engineResponse.setResultReason(4097);
        }
        // With no listener the result is dropped, the same as on the success path.
        if (owner.listener != null) {
            owner.listener.onEngineResponse(engineResponse);
        }
    }
}
