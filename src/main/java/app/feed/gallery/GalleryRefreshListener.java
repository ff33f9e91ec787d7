/*
 * Swipe-to-refresh handler that restarts gallery paging. It sets the activity's page to 1, clears
 * its end-of-data flag and loads page 1.
 */
package app.feed.gallery;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;

public class GalleryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FeedGalleryActivity activity;

    public GalleryRefreshListener(FeedGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        FeedGalleryActivity activity = this.activity;
        // A refresh that is already running ignores the new swipe, so page 1 is not requested
        // twice.
        if (activity.isRefreshing) {
            return;
        }
        // The flag is set before loadPage, and GalleryScrollListener checks it to skip load-more
        // while a refresh runs.
        activity.isRefreshing = true;
        activity.noMoreData = false;
        activity.page = 1;
        activity.loadPage(1);
    }
}
