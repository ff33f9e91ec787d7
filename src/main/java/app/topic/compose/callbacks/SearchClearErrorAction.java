/*
 * Rx error callback for a keyword search that empties the adapter's items and redraws the list.
 */
package app.topic.compose.callbacks;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;

import rx.functions.Action1;

public final class SearchClearErrorAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public SearchClearErrorAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        Throwable error = (Throwable) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        TrendingAdapter trendingAdapter = activity.adapter;
        // Without an adapter there is nothing to clear. With one, a failed search shows an empty
        // list rather than the previous results.
        if (trendingAdapter != null) {
            trendingAdapter.getItems().clear();
            trendingAdapter.notifyDataSetChanged();
        }
    }
}
