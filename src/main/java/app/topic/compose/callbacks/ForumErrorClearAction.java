/*
 * Rx error callback for the forum-selection screen that empties the expandable adapter's groups,
 * redraws the list and re-expands all groups.
 */
package app.topic.compose.callbacks;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;

import rx.functions.Action1;

public final class ForumErrorClearAction implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;

    public ForumErrorClearAction(TKSelectForumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        TKSelectForumToComposeTopicActivity activity = this.activity;
        Throwable error = (Throwable) obj;
        int defaultIndex = TKSelectForumToComposeTopicActivity.defaultIndex;
        ExpandableTrendingAdapter expandableTrendingAdapter = activity.adapter;
        // The adapter can be null if the screen has not set it up yet, and then nothing is reset.
        if (expandableTrendingAdapter != null) {
            expandableTrendingAdapter.groups.clear();
            expandableTrendingAdapter.notifyDataSetChanged();
            // expandAll runs after the change notice, so it acts on the group list as just
            // cleared.
            activity.expandableManager.expandAll();
        }
    }
}
