/*
 * For each forum it receives, this builds a new search session for the stored keyword and returns
 * a chain. The chain fetches the forum's status, searches topics when that is allowed, loads topic
 * previews, and wraps them as a group of at most three topics.
 */
package app.account.sync;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import app.model.PagedList;
import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class ForumSearchMapper implements Func1<MelvodexForum, Observable<PagedList<Topic>>> {
    public final SearchTrendingRepo owner;
    public final String keyword;

    public ForumSearchMapper(SearchTrendingRepo owner, String key) {
        this.owner = owner;
        this.keyword = key;
    }

    @Override
    public Observable<PagedList<Topic>> call(MelvodexForum forum) {
        // The session is stored on the owner before the chain is built, so each call replaces the
        // owner's previous session with the current one.
        owner.helper = new SearchSession(owner.context, forum, keyword);
        SearchSession helper = owner.helper;
        return Observable.create(new StatusFetcher(helper), Emitter.BackpressureMode.BUFFER)
                .flatMap(new SearchStatusMapper(helper))
                .flatMap(new SearchTopicsMapper(helper))
                .map(new ResultGroupMapper(helper));
    }
}
