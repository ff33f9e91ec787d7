/*
 * Picks how to search one forum from its fetched status. It returns an empty list, searches
 * directly, or logs in first and then searches if allowed. The result is always an Observable of
 * one topic list.
 */
package app.account.sync;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class SearchStatusMapper implements Func1<ForumStatus, Observable<ArrayList<Topic>>> {
    public final SearchSession session;

    public SearchStatusMapper(SearchSession session) {
        this.session = session;
    }

    @Override
    public Observable<ArrayList<Topic>> call(ForumStatus status) {
        Observable<ArrayList<Topic>> o;
        // A null status comes from a failed status fetch (StatusCallback emits null). Either that
        // or a canceled session skips the search and gives an empty list.
        if (status == null || session.canceled) {
            o = Observable.just(new ArrayList<>());
        } else if (status.isLogin()) {
            if (status.isCanSearch()) {
                o = SearchSession.searchTopics(session, status);
            } else {
                o = Observable.just(new ArrayList<>());
            }
        } else if (status.isGuestSearch()) {
            // When guest search is allowed, the search runs without a login.
            o = SearchSession.searchTopics(session, status);
        } else {
            // Otherwise it logs in first, then searches only if the refreshed status permits it.
            o = Observable.create(
                    new LoginAction(session, status), Emitter.BackpressureMode.BUFFER)
                    .flatMap(new SearchIfAllowedMapper(this));
        }
        return o;
    }
}
