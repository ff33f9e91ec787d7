/*
 * Starts loading the next page of a SeeMoreFragment when its list is scrolled to the end. The
 * fragment's loading flag guards against overlapping requests: this listener sets it, appends a
 * loading row and calls loadData, and the fragment's callbacks clear it.
 */
package app.seemore;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final SeeMoreFragment fragment;
    public final CustomizeLinearLayoutManager layoutManager;

    public LoadMoreScrollListener(SeeMoreFragment fragment, CustomizeLinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // The end is reached when first visible index plus visible count covers the item count,
        // e.g. 7 + 3 >= 10. The nonzero test rules out a sum of 0, which would otherwise pass
        // against an empty adapter.
        boolean lastPosition = (visibleItemCount + firstVisibleItemPosition) != 0 &&
                (visibleItemCount + firstVisibleItemPosition) >= totalItemCount;
        if (lastPosition && !fragment.loading) {
            // The flag is set before the request starts, so later onScrolled calls in the same
            // fling do not start a second load.
            fragment.loading = true;
            fragment.adapter.addMelvodexLoading();
            fragment.loadData();
        }
    }
}
