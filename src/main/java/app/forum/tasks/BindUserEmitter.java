/*
 * Runs the user-bind remote call when an Rx emitter subscribes. It needs the loader's context and
 * a ForumStatus. It sends the ttid plus a hash built from the forum id and the current session,
 * and hands the emitter to a BindUserCallback, which turns the reply into true or an error. If the
 * context or status is missing, it fails at once without any network call.
 */
package app.forum.tasks;

import app.forum.cache.AppUtils;
import app.status.UserSession;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

// Emit Bind User Operation returning true or throwing error.
public class BindUserEmitter implements Action1 {
    public final ForumStatusLoader owner;
    public final ForumStatus forumStatus;
    public final String ttid;

    public BindUserEmitter(ForumStatusLoader owner, ForumStatus forumStatus, String ttid) {
        this.owner = owner;
        this.forumStatus = forumStatus;
        this.ttid = ttid;
    }

    @Override
    public void call(Object o) {
        // The subscription hands over an untyped object, and it is treated as the Rx Emitter.
        Emitter emitter = (Emitter)o;
        if (owner.context != null && forumStatus != null) {
            // The call expects its parameters in order: the ttid first, then the hash.
            ArrayList<Object> list = new ArrayList<>();
            list.add(ttid);
            UserSession session = UserSession.getInstance();
            // The pieces are joined with "|" before hashing. For example, forum id "12", user id
            // "7" and token "abc" hash the string "12|7|abc".
            String str = AppUtils.md5Hex(forumStatus.getId() + "|" + session.getUserId() + "|" + session.getToken());
            list.add(str);
            MelvodexEngine engine = new MelvodexEngine(new BindUserCallback(this, emitter), forumStatus, owner.context, null);
            // callSyncList is used rather than an async call, so the request runs on whatever
            // thread the subscription executes on.
            engine.callSyncList("user_bind_ttid", list);
        } else
            emitter.onError(new TkRxException("Context or Fs is empty!"));
    }
}
