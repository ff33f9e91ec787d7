/*
 * Asks a subclass for the next page whenever a scroll event leaves the list's last item on screen.
 * currentPage starts at 1 and is raised before onLoadMore runs, so the first request is for page
 * 2.
 */
package app.forum.follow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // The total number of items in the dataset after the last load
    public int totalItemCount;
    public LinearLayoutManager layoutManager;
    public int currentPage = 1;
    public int lastVisibleItem;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Example: first visible position 10 with 5 attached children gives 15, and with 15 items
        // in total onLoadMore(2) runs.
        lastVisibleItem = firstVisibleItem + layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();

        if (lastVisibleItem != 0 && lastVisibleItem >= totalItemCount) {
            onLoadMore(++currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
