/*
 * Turns a get_online_users response into an OnlineUsersResult through the subscriber's loader,
 * then emits it once and completes the emitter, so each subscription yields exactly one value.
 */
package app.forum.tasks;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

import app.network.request.AbstractEngineListener;

public class OnlineUsersEngineListener extends AbstractEngineListener {
    public final OnlineUsersSubscriber subscriber;
    public final Emitter emitter;

    public OnlineUsersEngineListener(OnlineUsersSubscriber subscriber, Emitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        emitter.onNext(OnlineUsersLoader.buildResult(subscriber.loader, engineResponse));
        emitter.onCompleted();
    }
}
