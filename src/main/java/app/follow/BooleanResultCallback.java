package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import rx.Emitter;

/**
 * Emits the response's "result" flag, with false when it is missing, and completes.
 */
public class BooleanResultCallback extends AbstractEngineListener {
    public final Emitter emitter;

    public BooleanResultCallback(DeletePostsEmitter deletePostsEmitter, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response){
        // This cast assumes the response is a map.
        HashMap map = (HashMap) response.getResponse();
        MapPrefs prefs = new MapPrefs(map);
        emitter.onNext(prefs.getBooleanOrDefault("result", false));
        emitter.onCompleted();
    }
}
