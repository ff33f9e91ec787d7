/*
 * Drives paging from scroll events. After each scroll it reads the owning fragment's layout
 * manager to see whether the last visible row has reached the item count. If it has, it marks the
 * fragment as loading, shows the adapter's load-more row and asks the fragment for the next page.
 */
package app.feed.item;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scroll listener for loading more topic data on scroll to end
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final SubforumFragment owner;

    public LoadMoreScrollListener(SubforumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int firstVisibleItem = owner.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = owner.layoutManager.getChildCount();
        int totalItemCount = owner.layoutManager.getItemCount();

        // The end is reached when first visible position plus visible count is at least the item
        // count, and the sum is not 0. For example, first visible 18 with 3 visible and 21 items
        // gives 21 >= 21, so the end is reached.
        boolean endReached = (visibleItemCount + firstVisibleItem) != 0 && (visibleItemCount + firstVisibleItem >= totalItemCount);
        // The loading flag is set before loadTopics, so further scroll events during the request
        // are ignored, and loadedAll stops any request after the last page.
        if (endReached && !owner.loading && !owner.loadedAll) {
            owner.loading = true;
            owner.adapter.showLoadingMore();
            owner.loadTopics(false);
        }
    }
}
