/*
 * Tells the swipe-refresh layout that the list can still scroll up unless item 0 is fully visible,
 * so pull-to-refresh starts only at the very top.
 */
package app.feed.item;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

public final class ScrollUpChecker implements MultiSwipeRefreshLayout.ChildScrollCallback {
    public final SubforumFragment fragment;

    public ScrollUpChecker( SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public final boolean canChildScrollUp() {
        // When no item is fully visible, as with an empty list, the position is NO_POSITION rather
        // than 0, so refresh is blocked then too.
        return this.fragment.layoutManager.findFirstCompletelyVisibleItemPosition() != 0;
    }
}
