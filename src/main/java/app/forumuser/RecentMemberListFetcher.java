/*
 * Rx emitter action that makes the same blocking get_member_list engine call but emits a list of
 * UserBean. Its MemberListResponseCallback is handed this fetcher and the emitter, and the call
 * runs on the subscribing thread.
 */
package app.forumuser;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Same blocking get_member_list call as MemberListFetcher, routed through its own callback.
 */
public class RecentMemberListFetcher implements Action1<Emitter<List<UserBean>>> {
    public final ForumUserRepository repository;
    public final ArrayList params;

    public RecentMemberListFetcher( ForumUserRepository repository,  ArrayList params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public void call(Emitter<List<UserBean>> emitter) {
        MemberListResponseCallback listener = new MemberListResponseCallback( this, emitter);
        // A new listener and engine are built on every call, so each subscription gets a listener
        // bound to its own emitter.
        MelvodexEngine engine = new MelvodexEngine( listener,  repository.forumStatus,  repository.context, null);
        // The params are passed as given; the caller sets their order.
        engine.callSyncList("get_member_list", params);
    }
}
