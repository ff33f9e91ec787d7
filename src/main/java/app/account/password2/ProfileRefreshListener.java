/*
 * Pull-to-refresh handler for a RepliesFragment that reloads its topics unless a load is already
 * running.
 */
package app.account.password2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RepliesFragment fragment;

    public ProfileRefreshListener(RepliesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        RepliesFragment fragment = this.fragment;
        if (fragment.loading) {
            // While a load is in flight the spinner is switched off at once and no second request
            // starts.
            fragment.refreshLayout.setRefreshing(false);
        } else {
            fragment.loadTopics(true);
        }
    }
}
