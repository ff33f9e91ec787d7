package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import rx.Emitter;

/**
 * Emits each response's "result" flag, with false when it is missing, and completes after the reply
 * to the last of the posts that DeletePostsEmitter sends; the replies come on the main thread.
 */
public class BooleanResultCallback extends AbstractEngineListener {
    public final Emitter emitter;
    public int pending;

    public BooleanResultCallback(DeletePostsEmitter deletePostsEmitter, Emitter emitter) {
        this.emitter = emitter;
        this.pending = deletePostsEmitter.posts.size();
    }

    @Override
    public void onEngineResponse(EngineResponse response){
        // This cast assumes the response is a map.
        HashMap map = (HashMap) response.getResponse();
        MapPrefs prefs = new MapPrefs(map);
        emitter.onNext(prefs.getBooleanOrDefault("result", false));
        if (--pending <= 0) {
            emitter.onCompleted();
        }
    }
}
