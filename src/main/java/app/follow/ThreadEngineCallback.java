/*
 * Engine listener for the thread-page request. It emits the one EngineResponse it receives and
 * then completes the emitter, giving ThreadPageEmitter's Observable a single item.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;

import rx.Emitter;

public class ThreadEngineCallback extends AbstractEngineListener {
  public final Emitter emitter;

  public ThreadEngineCallback(final ThreadPageEmitter threadPageEmitter, final Emitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onEngineResponse(EngineResponse engineResponse) {
    this.emitter.onNext(engineResponse);
    this.emitter.onCompleted();
  }
}
