/*
 * Starts the next page load when a downward scroll reaches the end of the list, unless a load is
 * running or paging has ended.
 */
package app.forum.members;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A Scroll Listener that loads the next page at the end of the list
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final MemberListFragment fragment;

    public LoadMoreScrollListener(MemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            //check for scroll down
            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int pastVisibleItems = fragment.layoutManager.findFirstVisibleItemPosition();

            if (!fragment.loading && !fragment.noMoreData) {
                // True once the last item is on screen: with 4 visible rows from position 6 of 10
                // items, 4 + 6 >= 10, so page 2 is requested.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // Page is advanced before loadMembers, which reads it; the bottom loading row
                    // added here is removed when that load ends.
                    fragment.page++;
                    fragment.adapter.addBottomLoading();
                    fragment.loadMembers();
                }
            }
        }
    }
}
