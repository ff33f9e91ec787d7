/*
 * First stage of the subforum load: it clears the loader's shared list, refills it with stored
 * subscribed subforums for the forum, and emits it.
 */
package app.forumuser;

import app.forum.cache.AppUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class SubscribedSubforumsFetcher implements Action1<Emitter<ArrayList<Subforum>>> {

    public final SubforumLoader loader;

    public SubscribedSubforumsFetcher( SubforumLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Emitter<ArrayList<Subforum>> emitter) {
        // Clearing here resets state from any earlier run that used the same loader.
        loader.subscribedSubforums.clear();
        ArrayList<Subforum> sfList = TkForumDaoCore.getSubforumDao().fetchSubscribeSubforums(loader.forumStatus.getForumId());
        if (!AppUtils.isEmptyList(sfList)) {
            for (Subforum sf : sfList) {
                // Only sub-only or link subforums are kept; others from the database are skipped.
                if (sf.isSubOnly() || sf.isLinkSubforum()) {
                    loader.subscribedSubforums.add(sf);
                }
            }
        }
        emitter.onNext(loader.subscribedSubforums);
        emitter.onCompleted();
    }
}
