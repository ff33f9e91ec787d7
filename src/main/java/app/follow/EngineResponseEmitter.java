/*
 * Emits topic data for one engine response. It hands the stored response and the subscriber's
 * emitter to ForumTopicApi.emitTopic with the flag false, using the ForumTopicApi held by the
 * EngineResponseMapper that created it.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public class EngineResponseEmitter implements Action1 {
  public final EngineResponseMapper responseMapper;
  public final EngineResponse response;

  public EngineResponseEmitter(final EngineResponseMapper responseMapper, final EngineResponse response) {
    this.responseMapper = responseMapper;
    this.response = response;
  }

  @Override
  public void call(final Object o) {
    ForumTopicApi.emitTopic(this.responseMapper.forumService, this.response, (Emitter) o, false);
  }
}
