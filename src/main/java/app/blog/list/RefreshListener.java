/*
 * Handles pull-to-refresh by asking the fragment to reload, and ignores the gesture while a load
 * is already running.
 */
package app.blog.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final BlogListFragment fragment;

    public RefreshListener(BlogListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!fragment.loading) {
            fragment.reloadPending();
        }
    }
}
