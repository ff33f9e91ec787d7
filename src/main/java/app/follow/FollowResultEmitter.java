/*
 * Observable source created by EngineResponseToEmitter. On subscription it reads the ForumTopicApi
 * from that mapper and calls ForumTopicApi.emitTopic with the stored response, the emitter and the
 * flag false.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public class FollowResultEmitter implements Action1 {
  public final EngineResponseToEmitter responseMapper;
  public final EngineResponse engineResponse;

  public FollowResultEmitter(final EngineResponseToEmitter responseMapper, final EngineResponse engineResponse) {
    this.responseMapper = responseMapper;
    this.engineResponse = engineResponse;
  }

  @Override
  public void call(final Object o) {
    ForumTopicApi.emitTopic(this.responseMapper.forumService, this.engineResponse, (Emitter) o, false);
  }
}
