/*
 * Rx mapping step that turns a Boolean load result into an Observable of the prefix string to
 * select.
 */
package app.forum.newtopic.prefix;

import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class PrefixLoadFunc implements Func1 {

    public final EditTitlePrefixActivity activity;
    public final String prefix;

    public PrefixLoadFunc(EditTitlePrefixActivity activity, String prefix) {
        this.activity = activity;
        this.prefix = prefix;
    }

    @Override
    public Object call(Object obj) {
        // False yields an empty prefix. True reuses the activity's non-empty currentPrefix; when
        // that is empty, it fetches one through UnreadThreadFetcher with buffered backpressure.
        return ((Boolean) obj)
                ? (StringUtils.isEmptyString(activity.currentPrefix))
                ? Observable.create(new UnreadThreadFetcher(this), Emitter.BackpressureMode.BUFFER)
                : Observable.just(activity.currentPrefix)
                : Observable.just("");
    }
}
