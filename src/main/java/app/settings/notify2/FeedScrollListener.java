/*
 * Triggers paging in the ignored-discussion list. On each scroll it reads the first visible
 * position, the visible row count and the total from the activity's layout manager. When the
 * visible rows reach the end of the list and no load is in progress, it calls loadMore.
 */
package app.settings.notify2;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

public class FeedScrollListener extends RecyclerView.OnScrollListener {
    public final FeedIgnoreDiscussionActivity activity;

    public FeedScrollListener(FeedIgnoreDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = activity.layoutManager.getChildCount();
        int totalItemCount = activity.layoutManager.getItemCount();
        // The sum must be nonzero, so an empty list does not start a load. With first position 10,
        // 5 visible rows and 15 total, 15 >= 15 and loadMore runs. Checking isLoading keeps
        // repeated scroll events from starting a second load while one is running.
        if (((firstVisibleItem + visibleItemCount) != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) && !activity.isLoading) {
            activity.loadMore();
        }
    }

}
