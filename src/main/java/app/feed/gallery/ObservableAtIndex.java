/*
 * Maps a Long index to the request Observable at that position in the list, so a numeric sequence
 * can choose requests one by one. The fragment argument is not stored.
 */
package app.feed.gallery;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ObservableAtIndex implements Func1<Long, Observable<Object>> {
    public final List<Observable<Object>> requests;

    public ObservableAtIndex(ForumFeedFragment fragment, List<Observable<Object>> requests) {
        this.requests = requests;
    }

    @Override
    public Observable<Object> call(Long index) {
        // The index is narrowed with intValue. An index outside the list throws
        // IndexOutOfBoundsException.
        return requests.get(index.intValue());
    }
}
