/*
 * Pull-to-refresh handler for a UserTopicsFragment that starts a fresh topic load only when none
 * is running.
 */
package app.account.password2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final UserTopicsFragment fragment;

    public SwipeListRefreshListener(UserTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        UserTopicsFragment fragment = this.fragment;
        if (fragment.loading) {
            // Clearing the spinner here stops it spinning when the refresh is ignored because a
            // load is already running.
            fragment.refreshLayout.setRefreshing(false);
        } else {
            fragment.loadTopics(true);
        }
    }
}
