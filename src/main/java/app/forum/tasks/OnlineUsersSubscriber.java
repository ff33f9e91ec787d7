package app.forum.tasks;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Same synchronous get_online_users call as the other subscriber, but the result goes through
 * OnlineUsersEngineListener, which completes the stream.
 */
public class OnlineUsersSubscriber implements Action1 {
    public final OnlineUsersLoader loader;
    public final ArrayList params;

    public OnlineUsersSubscriber(OnlineUsersLoader loader, ArrayList params) {
        this.loader = loader;
        this.params = params;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        new MelvodexEngine(new OnlineUsersEngineListener(this, emitter), loader.forumStatus,
            loader.context, null).callSyncList("get_online_users", params);
    }
}
