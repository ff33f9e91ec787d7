/*
 * Third stage of the subforum load: it asks the server for subscribed forums through a
 * SubforumListHandler when the forum supports it, and otherwise emits an empty list.
 */
package app.forumuser;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class SubscribedForumFetcher implements Action1<Emitter<ArrayList<Subforum>>> {
    public final SubforumLoader loader;

    public SubscribedForumFetcher( SubforumLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Emitter<ArrayList<Subforum>> emitter) {
        SubforumFetchCallback callback = new SubforumFetchCallback( this, emitter);

        SubforumListHandler forumListManager = new SubforumListHandler( loader.forumStatus, loader.context, callback);
        // The same API-level-3 and subscribe check is repeated on the handler's forum status
        // before the call.
        if (loader.forumStatus.getApiLevel() >= 3 && loader.forumStatus.isSubscribeForum()) {
            if (forumListManager.forumStatus.getApiLevel() >= 3 && forumListManager.forumStatus.isSubscribeForum()) {
                // finished is cleared before the call; the handler and its callback then deliver
                // the result.
                forumListManager.finished = Boolean.FALSE;
                ArrayList params = new ArrayList<>();
                forumListManager.engine.call("get_subscribed_forum", params);
            }
        } else {
            // The empty list emitted here is not the shared list, but the next stage reads only
            // the loader's shared state.
            emitter.onNext(new ArrayList<Subforum>());
            emitter.onCompleted();
        }
    }
}
