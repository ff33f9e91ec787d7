/*
 * The minimal callback a forum menu needs: open the item menu for a target, and load more items.
 */
package app.teldara.list;

import android.view.View;

import app.model.OrderedItem;

public interface ForumMenuHandler {
    void onItemMenu(OrderedItem target, int position, View view);

    void loadMore();
}
