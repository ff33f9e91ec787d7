/*
 * Starts the member-list call on subscription; the ForumSearchResponseCallback it registers emits
 * the parsed users.
 */
package app.forumuser;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class MemberListFetcher implements Action1<Emitter<List<UserBean>>> {
    public final ForumUserRepository repository;
    public final ArrayList params;

    public MemberListFetcher( ForumUserRepository repository,  ArrayList params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public void call(Emitter<List<UserBean>> emitter) {
        ForumSearchResponseCallback listener = new ForumSearchResponseCallback( this, emitter);
        MelvodexEngine engine = new MelvodexEngine( listener,  repository.forumStatus,  repository.context, null);
        // The synchronous call delivers the response to the listener before returning.
        engine.callSyncList("get_member_list", params);
    }
}
