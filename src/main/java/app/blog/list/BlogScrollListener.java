/*
 * Drives endless paging for the blog list. On each scroll it checks whether the last item is
 * reached, and if the fragment is idle and reports more data, it increments the page, adds a
 * loading row and requests that page. The fragment's loading flag blocks overlapping requests
 * until the load callback clears it.
 */
package app.blog.list;

import androidx.recyclerview.widget.RecyclerView;

public class BlogScrollListener extends RecyclerView.OnScrollListener {

    private final BlogListFragment fragment;

    public BlogScrollListener(BlogListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount;
        int firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = fragment.layoutManager.getChildCount();
        totalItemCount = fragment.layoutManager.getItemCount();

        // Example: first visible 10, 5 children and 15 items gives 15, which is not below 15, so
        // the bottom is reached. A sum of 0 counts as not at the bottom.
        boolean notBottom = (firstVisibleItem + visibleItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount);
        // While the first page still shows the full-screen loading marker, no paging starts.
        if (fragment.page == 1 && fragment.adapter != null && fragment.adapter.getItems().contains("full_screen_loading")) {
            return;
        }
        if (!notBottom) {
            if (!fragment.loading && fragment.hasMore) {
                fragment.loading = true;
                fragment.page += 1;
                fragment.adapter.addMelvodexLoading();
                fragment.loadBlogs(fragment.categoryId);
            }
        }
    }
}
