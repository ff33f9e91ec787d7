/*
 * Tells the swipe-refresh layout whether the list can still scroll upward, so a pull starts a
 * refresh only at the top; an empty adapter always allows it.
 */
package app.blog.list;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

public class CanChildScrollUpChecker implements MultiSwipeRefreshLayout.ChildScrollCallback {

    private final BlogListFragment fragment;

    public CanChildScrollUpChecker(BlogListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canChildScrollUp() {
        if (fragment.adapter.getItemCount() == 0) {
            return false;
        }
        return fragment.recyclerView.canScrollVertically(-1);
    }
}
