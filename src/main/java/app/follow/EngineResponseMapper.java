/*
 * Maps each EngineResponse to a new Observable backed by EngineResponseEmitter. That Observable
 * buffers on backpressure and subscribes on the IO scheduler, so the emitTopic work runs off the
 * subscribing thread.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EngineResponseMapper implements Func1 {
  public final ForumTopicApi forumService;

  public EngineResponseMapper(final ForumTopicApi forumService) {
    this.forumService = forumService;
  }

  @Override
  public Object call(final Object o) {
    return Observable.create(new EngineResponseEmitter(this, (EngineResponse)o), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
  }
}
