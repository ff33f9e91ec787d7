package app.notice.award;

import com.melvodex.postlib.view.SwipyRefreshLayout;

/**
 * Pull to refresh on the thread screen: the spinner gives way to the list's own loading row while
 * the page that was shown is loaded again.
 */
public final class RefreshListener implements SwipyRefreshLayout.OnRefreshListener {
    public final ThreadFragment thread;

    public RefreshListener(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public void onRefresh() {
        thread.refreshLayout.setRefreshing(false);
        thread.onPostSent(false);
    }
}
