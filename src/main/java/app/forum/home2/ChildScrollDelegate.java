package app.forum.home2;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

/**
 * The pull to refresh starts only once the subscribed topics are scrolled to their top.
 */
public class ChildScrollDelegate implements MultiSwipeRefreshLayout.ChildScrollCallback {
    public final SubscribeTopicFragment fragment;

    public ChildScrollDelegate(SubscribeTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canChildScrollUp() {
        // Before the list view exists it counts as scrolled to its top, so the pull is allowed.
        return fragment.recyclerView != null && fragment.recyclerView.canScrollVertically(-1);
    }
}
