/*
 * Tells the swipe-to-refresh layout whether the notification list can scroll further up. An empty
 * adapter reports false so a pull always refreshes; otherwise the RecyclerView is asked for
 * direction -1, toward the top.
 */
package app.notification;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

public final class CanScrollUpChecker implements MultiSwipeRefreshLayout.ChildScrollCallback {

    public final NotificationFragment owner;

    public CanScrollUpChecker(NotificationFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean canChildScrollUp() {
        return owner.adapter.getItemCount() != 0 && owner.recyclerView.canScrollVertically(-1);
    }
}
