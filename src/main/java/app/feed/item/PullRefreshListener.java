/*
 * Forwards a pull-to-refresh to the fragment's refresh(false). It ignores the pull while the
 * fragment's loading flag is set, so a second load never starts on top of a running one.
 */
package app.feed.item;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SubforumFragment fragment;

    public PullRefreshListener( SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public final void onRefresh() {
        SubforumFragment subforumFragment = this.fragment;
        if (!subforumFragment.loading) {
            subforumFragment.refresh(false);
        }
    }
}
