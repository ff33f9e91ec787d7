/*
 * Starts the inactive-users call on subscription, passing the given parameters to the engine with
 * an InactiveUsersResponseCallback that emits the result.
 */
package app.forumuser;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class InactiveUsersFetcher implements Action1<Emitter<ForumUserRepository.ResultHolder<List<UserBean>>>> {
    public final ForumUserRepository repository;
    public final ArrayList params;

    public InactiveUsersFetcher(ForumUserRepository repository, ArrayList params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public void call(Emitter<ForumUserRepository.ResultHolder<List<UserBean>>> emitter) {
        InactiveUsersResponseCallback listener = new InactiveUsersResponseCallback( this, emitter);
        MelvodexEngine engine = new MelvodexEngine( listener,  repository.forumStatus,  repository.context, null);
        // Runs synchronously on the subscribing thread, so subscribers should not subscribe on the
        // main thread.
        engine.callSyncList("m_get_inactive_users", params);
    }
}
