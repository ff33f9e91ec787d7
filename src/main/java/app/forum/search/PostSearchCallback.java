package app.forum.search;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import rx.Emitter;

/**
 * Passes the raw response map to the emitter and completes it. A null response emits nothing, so
 * the stream stays open.
 */
public class PostSearchCallback extends AbstractEngineListener<HashMap> {
   public final Emitter emitter;

   public PostSearchCallback(PostSearchAction postSearchAction, Emitter emitter) {
      this.emitter = emitter;
   }

   @Override
   public void onEngineResponse(EngineResponse<HashMap> o) {
      if (o != null) {
         emitter.onNext(o.getResponse());
         emitter.onCompleted();
      }
   }
}
