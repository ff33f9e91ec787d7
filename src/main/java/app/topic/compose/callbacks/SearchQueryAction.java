/*
 * Runs one keyword search per text event from the search box. The DAO query runs on the IO
 * scheduler, results reach GroupSubforumsLoadAction on the main thread, and errors go to
 * SearchClearErrorAction.
 */
package app.topic.compose.callbacks;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SearchQueryAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public SearchQueryAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        CharSequence text = (CharSequence) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        // toString copies the text at this moment, so the query does not depend on the edit box's
        // live text changing later.
        String keyword = text.toString();
        // With BUFFER mode, emissions wait in a buffer until the subscriber takes them. The source
        // emits one list and completes.
        Observable.create(new SubforumKeywordSearchAction(activity, keyword), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new GroupSubforumsLoadAction(activity), new SearchClearErrorAction(activity));
    }
}
