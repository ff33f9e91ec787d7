/*
 * Engine listener for the unread-thread request. It emits the single EngineResponse it receives
 * and then completes, so UnreadThreadEmitter's Observable yields one item.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;

import rx.Emitter;

public class UnreadEngineCallback extends AbstractEngineListener {
  public final Emitter emitter;

  public UnreadEngineCallback(final UnreadThreadEmitter unreadThreadEmitter, final Emitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onEngineResponse(EngineResponse engineResponse) {
    this.emitter.onNext(engineResponse);
    this.emitter.onCompleted();
  }
}
