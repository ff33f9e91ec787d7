package app.forum.search;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import rx.Emitter;

/**
 * Bridges a MelvodexEngine callback to an Rx Emitter, passing on one response map and then
 * completing.
 */
public class EngineEmitterCallback extends AbstractEngineListener {

    public final Emitter emitter;

    //================
    //  Constructor
    //================
    public EngineEmitterCallback(SearchRequest searchRequest, Emitter emitter) {
        this.emitter = emitter;
    }

    //==============================
    //  AbstractEngineListener
    //==============================

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // A null response ends the stream with an error, so the search's subscriber stops loading.
        if (engineResponse != null) {
            HashMap<String, Object> response = (HashMap<String, Object>) engineResponse.getResponse();
            emitter.onNext(response);
            emitter.onCompleted();
        } else {
            emitter.onError(new TkRxException("Empty search response"));
        }
    }
}
