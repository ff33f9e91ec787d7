/*
 * Rx error callback for the subforum-search screen that clears the adapter's full-screen loading
 * view, if an adapter exists, and shows the error message as a toast.
 */
package app.topic.compose.callbacks;

import app.util.ToastUtils;
import app.feed.card.FeedListAdapter;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;

import rx.functions.Action1;

public final class LoadErrorAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public LoadErrorAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        Throwable error = (Throwable) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        FeedListAdapter feedListAdapter = activity.adapter;
        if (feedListAdapter != null) {
            // Removing the loader keeps the list from staying in its loading state after a
            // failure.
            feedListAdapter.removeFullScreenLoading();
        }
        // The toast is shown even when there is no adapter, so the user still sees the failure.
        ToastUtils.showToastSafe(activity, error.getMessage());
    }
}
