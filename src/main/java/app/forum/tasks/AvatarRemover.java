/*
 * Action1 that, when run by Observable.create with an Emitter, sends remove_avatar for the forum's
 * current user id through a new MelvodexEngine. The engine's answer goes to an
 * EmitterResponseListener that holds that emitter.
 */
package app.forum.tasks;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class AvatarRemover implements Action1 {
    public final SessionManager sessionManager;
    public final ForumStatus forumStatus;

    public AvatarRemover(SessionManager session, ForumStatus status) {
        this.sessionManager = session;
        this.forumStatus = status;
    }

    @Override
    public void call(Object emitterObj) {
        // The argument must be an rx Emitter; anything else throws ClassCastException.
        Emitter emitter = (Emitter) emitterObj;
        MelvodexEngine engine = new MelvodexEngine(new EmitterResponseListener(this, emitter),
                forumStatus, sessionManager.context, null);
        ArrayList<String> param = new ArrayList<>();
        param.add(forumStatus.getUserId());
        engine.callAsyncList("remove_avatar", param);
    }
}
