/*
 * Rx source for the discussion search: it builds one placeholder search card per cached forum,
 * skipping forums whose site type is 3, then appends one card with no forum. The list is emitted
 * once and the stream completes; UserListFragment.search subscribes to it on the io scheduler.
 */
package app.directory.search.ui;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.model.PagedList;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class ForumSearchSourceAction implements Action1 {

    public final UserListFragment fragment;

    public ForumSearchSourceAction(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        // Observable.create passes the emitter in as the argument, so the cast recovers its type.
        Emitter<List<PagedList>> emitter = (Emitter<List<PagedList>>) o;
        ArrayList<MelvodexForum> forums = ForumCache.InstanceHolder.INSTANCE.getAllForums(fragment.activity);
        ArrayList<PagedList> searchCards = new ArrayList<>();
        if (AppUtils.isCollectionNotEmpty(forums)) {
            for (MelvodexForum f : forums) {
                if(f.getSiteType() == 3){
                    continue;
                }
                PagedList searchCard = UserListFragment.createSearchCard(fragment, f);
                searchCards.add(searchCard);
            }
        }
        // The forum-less card is added last even when the cache is empty, so the emitted list
        // always has at least one card.
        searchCards.add(UserListFragment.createSearchCard(fragment, null));
        emitter.onNext(searchCards);
        emitter.onCompleted();
    }
}
