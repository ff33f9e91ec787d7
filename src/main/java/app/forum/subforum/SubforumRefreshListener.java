/*
 * Swipe-refresh handler that refuses subscribed refreshes for logged-out users and otherwise
 * reloads through the fragment's refreshData.
 */
package app.forum.subforum;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvodex.iap.R;

public class SubforumRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SubforumBrowseFragment fragment;

    public SubforumRefreshListener(SubforumBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Mirrors the permission check in onActivityCreated and stops the indicator that the swipe
        // started.
        if (!fragment.forumStatus.isLogin() && fragment.browseType == SubforumBrowseFragment.TYPE_SUBSCRIBED) {
            fragment.showNoData(R.string.no_permission_feature, com.syledor.tapatalkpro.activity.R.drawable.empty_lock);
            fragment.hideLoading();
            fragment.refreshLayout.setRefreshing(false);
            return;
        }
        fragment.refreshData();
    }
}
