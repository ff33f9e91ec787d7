/*
 * Starts loading the next page of the owner fragment's list when the user scrolls down to its end.
 */
package app.follow.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for follow list
 */
public class FollowListScrollListener extends RecyclerView.OnScrollListener {

    public final FollowListFragment owner;

    public FollowListScrollListener(FollowListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The end counts as reached when the first visible position plus the number of attached
        // children reaches the item count. For example, first 10 with 8 children and 18 items
        // gives 18 >= 18.
        final int first = owner.layoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItem = first + owner.layoutManager.getChildCount();
        final int totalItemCount = owner.layoutManager.getItemCount();
        final boolean lastVisibleItemEnough =
                lastVisibleItem != 0
                        && lastVisibleItem >= totalItemCount;
        // Only downward scrolls count, and no new page starts while the owner is still loading.
        if (dy > 0 && lastVisibleItemEnough && !owner.loading) {
            /* Load the next page once the end of a non-empty list is reached. */
            if (owner.adapter.getItemCount() > 0) {
                owner.page++;
                owner.adapter.addMelvodexLoading();
                owner.loadList();
            }
        }
    }
}
