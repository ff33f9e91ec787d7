/*
 * Rx success callback for the first subforum list. It replaces the adapter's items, focuses the
 * search box and shows the keyboard. It then wires text changes, debounced by 200 ms on the main
 * thread and ended on activity destroy, into SearchQueryAction.
 */
package app.topic.compose.callbacks;

import android.widget.EditText;

import app.forum.cache.AppUtils;
import view.textchange.TextChangeOnSubscribe;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class SubforumListLoadAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public SubforumListLoadAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        List list = (List) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        TrendingAdapter trendingAdapter = activity.adapter;
        // All of the steps, including the search wiring, depend on the adapter, so a null adapter
        // leaves the screen unchanged.
        if (trendingAdapter != null) {
            // Clearing before addAll makes the new list replace the old one rather than add to it.
            trendingAdapter.getItems().clear();
            trendingAdapter.getItems().addAll(list);
            trendingAdapter.notifyDataSetChanged();
            EditText editText = activity.searchEdit;
            if (editText != null) {
                editText.requestFocus();
            }
            // The keyboard is shown after the focus request, so input goes to the search box.
            AppUtils.showSoftInput2(activity, activity.searchEdit);
            EditText editText2 = activity.searchEdit;
            if (editText2 != null) {
                // The debounce keeps typing from firing a query per keystroke. For example, typing
                // "abc" within 200 ms gives one search for "abc". bindUntilEvent ends the
                // subscription when the activity is destroyed.
                Observable.create(new TextChangeOnSubscribe(editText2)).debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SearchQueryAction(activity));
            }
        }
    }
}
