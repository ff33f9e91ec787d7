/*
 * Endless scrolling for the gallery, driven by state stored on the activity. Only downward scrolls
 * are checked. When the end of the list is visible and no load, refresh or end of data blocks it,
 * the listener bumps page, sets isLoadingMore, adds a loading item and loads that page.
 * GalleryRefreshListener shares the same flags.
 */
package app.feed.gallery;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;

public class GalleryScrollListener extends RecyclerView.OnScrollListener {
    public final FeedGalleryActivity activity;

    public GalleryScrollListener(FeedGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }

        FeedGalleryActivity activity = this.activity;
        if (activity.isLoadingMore) {
            return;
        }
        int[] infoArray = new int[2];
        // The array holds the first visible position for each span. Reading two entries means the
        // layout manager is expected to have two spans.
        int[] tmpArray = activity.layoutManager.findFirstVisibleItemPositions(infoArray);
        // load the next page once the end of the list is visible
        if (Math.min(tmpArray[0], tmpArray[1]) + activity.layoutManager.getChildCount() >= activity.layoutManager.getItemCount()) {
            if (activity.isRefreshing || activity.noMoreData) {
                return;
            }
            activity.prepareLoadMore();
            activity.page++;
            // Only this line sets isLoadingMore, and the check above blocks further pages until
            // the flag is cleared somewhere else.
            activity.isLoadingMore = true;
            activity.adapter.addMelvodexLoading();
            activity.loadPage(activity.page);
        }
    }
}
