/*
 * Maps each EngineResponse to a new Observable whose FollowResultEmitter passes it to
 * ForumTopicApi.emitTopic with the flag false. The Observable buffers on backpressure and
 * subscribes on the IO scheduler, so that work runs off the subscribing thread.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EngineResponseToEmitter implements Func1 {
    public final ForumTopicApi forumService;

    public EngineResponseToEmitter(final ForumTopicApi forumService) {
        this.forumService = forumService;
    }

    @Override
    public Object call(final Object o) {
        return Observable.create(new FollowResultEmitter(this, (EngineResponse) o), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }
}
