/*
 * Passes the engine reply for the online-users request to OnlineUsersLoader.buildResult, using the
 * subscriber's loader, and emits the built result once before completing.
 */
package app.forum.tasks;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;
import rx.Emitter;

public class LoginResponseCallback extends AbstractEngineListener {
  public final OnlineUsersCallSubscriber request;
  public final Emitter emitter;

  @Override
  public void onEngineResponse(EngineResponse engineResponse) {
    OnlineUsersLoader.OnlineUsersResult result = OnlineUsersLoader.buildResult(request.loader, engineResponse);
    emitter.onNext(result);
    emitter.onCompleted();
  }

  public LoginResponseCallback(OnlineUsersCallSubscriber request, Emitter emitter) {
    this.request = request;
    this.emitter = emitter;
  }
}
