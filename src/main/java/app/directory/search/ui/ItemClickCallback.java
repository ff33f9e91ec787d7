/*
 * Mapper for UserListFragment.search's two polling ticks, 0 and 1, each turned into a search
 * stream that flatMap merges. Tick 0 stores a new SearchTrendingRepo in fragment.pendingRequest,
 * so a later search can flag its session canceled, and maps its first trending page through
 * SearchResponseMapper. Any other tick uses a separate repo and runs the forum list source through
 * ForumSearchMapper on the io scheduler.
 */
package app.directory.search.ui;

import app.account.sync.ForumListAction;
import app.account.sync.ForumSearchMapper;
import app.account.sync.SearchSession;
import app.account.sync.SearchTrendingRepo;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ItemClickCallback implements Func1 {
    public final UserListFragment fragment;
    public final String keyword;

    public ItemClickCallback(UserListFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public Object call(Object o) {
        Long in = (Long) o;
        fragment.pendingRequest = new SearchTrendingRepo(fragment.activity);
        Observable observable;
        // The Long argument is unboxed for this comparison, so tick 0 takes the trending branch.
        if (in == 0) {
            observable = fragment.pendingRequest.searchTrending(keyword, 0, 0).map(new SearchResponseMapper(this));
        } else {
            SearchTrendingRepo repo = new SearchTrendingRepo(fragment.activity);
            SearchSession session = repo.helper;
            if (session != null) {
                session.canceled = true;
            }
            // BUFFER mode holds emitted values until downstream requests them, so nothing is
            // dropped under backpressure.
            observable = Observable.create(new ForumListAction(repo), Emitter.BackpressureMode.BUFFER)
                    .observeOn(Schedulers.io())
                    .flatMap(new ForumSearchMapper(repo, keyword));
        }
        return observable;
    }
}
