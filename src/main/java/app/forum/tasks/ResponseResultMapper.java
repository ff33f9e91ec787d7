package app.forum.tasks;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.functions.Func1;

/**
 * Maps an engine response to its result flag; null or failed responses map to FALSE.
 */
public class ResponseResultMapper implements Func1 {
    public ResponseResultMapper(SessionManager manager) {
    }

    @Override
    public Object call(Object response) {
        // A successful response without result yields null, not FALSE.
        return response != null && ((EngineResponse) response).isSuccess()
            ? (Boolean) ((HashMap) ((EngineResponse) response).getResponse()).get("result")
            : Boolean.FALSE;
    }
}
