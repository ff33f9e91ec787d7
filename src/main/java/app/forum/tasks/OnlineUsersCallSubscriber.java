/*
 * When subscribed, runs a synchronous get_online_users call using the loader's forum status and
 * context and the stored params. The response is routed through a LoginResponseCallback built with
 * this object and the emitter.
 */
package app.forum.tasks;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class OnlineUsersCallSubscriber implements Action1 {
    public final OnlineUsersLoader loader;
    public final ArrayList params;

    public OnlineUsersCallSubscriber(OnlineUsersLoader loader, ArrayList params) {
        this.loader = loader;
        this.params = params;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        new MelvodexEngine(new LoginResponseCallback(this, emitter), loader.forumStatus,
            loader.context, null).callSyncList("get_online_users", params);
    }
}
