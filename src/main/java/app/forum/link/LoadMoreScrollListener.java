/*
 * Asks the host for the next page of a category's forums when the row's nested list is scrolled to
 * its last item.
 */
package app.forum.link;

import androidx.recyclerview.widget.RecyclerView;

/**
 * LoadMoreScroll的监听器
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final InterestHolder holder;
    public final InterestAdapter.CategoryAdapter adapter;
    public final InterestPresenter.CategoryParser parser;
    public LoadMoreScrollListener(InterestHolder holder,InterestAdapter.CategoryAdapter adapter,InterestPresenter.CategoryParser parser){
        super();
        this.holder = holder;
        this.adapter = adapter;
        this.parser = parser;
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Fires only when the last item is visible and no load is pending; with 10 items, it fires
        // at last visible index 9.
        if (holder.layoutManager.findLastVisibleItemPosition() == holder.layoutManager.getItemCount() - 1 && !holder.loadingMore) {
            holder.loadingMore = true;
            // The flag is set before the call, so later scroll events send no duplicate request.
            holder.host.loadMore(adapter, parser.name, ++holder.pageNumber);
        }
    }
}
