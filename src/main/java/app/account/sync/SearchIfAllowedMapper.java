/*
 * Runs after the login step and searches topics only when the returned status allows searching.
 * Otherwise it emits an empty list, so the chain still yields one value. It uses the parent
 * mapper's session.
 */
package app.account.sync;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class SearchIfAllowedMapper implements Func1<ForumStatus, Observable<ArrayList<Topic>>> {

    public final SearchStatusMapper parent;

    public SearchIfAllowedMapper(SearchStatusMapper parent) {
        this.parent = parent;
    }

    @Override
    public Observable<ArrayList<Topic>> call(ForumStatus status) {
        if (status.isCanSearch()) {
            return SearchSession.searchTopics(parent.session, status);
        }
        return Observable.just(new ArrayList());
    }
}
