package app.forum.home2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of subscribed topics when the list is scrolled to its end, unless a load
 * runs or the server's total is reached.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final SubscribeTopicFragment fragment;

    public LoadMoreScrollListener(SubscribeTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisible = fragment.layoutManager.findLastVisibleItemPosition();
        // Only downward scrolls with the last row visible can start a load.
        if (dy > 0 && !fragment.isLoading && !fragment.isEndReached
                && lastVisible >= fragment.layoutManager.getItemCount() - 1) {
            // Set before the call, so scroll events that arrive while it runs start no second
            // load.
            fragment.isLoading = true;
            fragment.loadTopics();
        }
    }
}
