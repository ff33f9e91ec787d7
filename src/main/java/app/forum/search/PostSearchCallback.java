package app.forum.search;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import rx.Emitter;

/**
 * Passes the raw response map to the emitter and completes it. A null response ends the stream
 * with an error, so the search's subscriber stops loading.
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
      } else {
         emitter.onError(new TkRxException("Empty search response"));
      }
   }
}
