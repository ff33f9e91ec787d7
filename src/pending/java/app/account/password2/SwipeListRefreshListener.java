package app.account.password2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Same rule as the replies list: an ongoing load suppresses a new one and just stops the spinner.
 */
public final class SwipeListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SwipeListFragment fragment;

    public SwipeListRefreshListener(SwipeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        SwipeListFragment fragment = this.fragment;
        if (fragment.isLoading) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        } else {
            fragment.loadData(true);
        }
    }
}
