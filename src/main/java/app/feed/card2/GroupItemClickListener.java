/*
 * Handles a tap on one cell in a forum group's grid. It looks up the tapped item by the cell's own
 * adapter position and turns it into a card action. The action is reported with the outer group
 * holder's position, not the cell's.
 */
package app.feed.card2;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

public class GroupItemClickListener implements View.OnClickListener {
    public final ForumGroupHolder.ForumGridAdapter groupHolder;
    public final TagItemHolder itemHolder;

    public GroupItemClickListener(ForumGroupHolder.ForumGridAdapter groupHolder, TagItemHolder itemHolder) {
        this.groupHolder = groupHolder;
        this.itemHolder = itemHolder;
    }

    @Override
    public void onClick(View v) {

        // The cell is not bound to a row, so there is no item to look up.
        if (itemHolder.getAdapterPosition() == -1) {
            return;
        }
        // The action needs the outer card's position, so the tap is dropped if the host reference
        // is missing or empty, or the outer holder is unbound.
        if(    groupHolder.host == null
                || groupHolder.host.get() == null
                || groupHolder.host.get().getAdapterPosition()==-1
                ) {
            return;
        }

            // A forum model item is first tracked as a group cell view, then opened, with the item
            // passed as the payload.
            if (groupHolder.items.get(itemHolder.getAdapterPosition()) instanceof MelvodexForum) {
                MelvodexTracker.getInstance().trackFeedCardView("Group", "Cell");
                groupHolder.callback.onCardAction2(CardActionName.TrendingCard_Group_Card_Open_MelvodexForum,
                        groupHolder.items.get(itemHolder.getAdapterPosition()), groupHolder.host.get().getAdapterPosition());
            } else if ("add_more".equals(groupHolder.items.get(itemHolder.getAdapterPosition()))) {
                groupHolder.callback.onCardAction2(CardActionName.TrendingCard_Group_Card_Add_More, null, groupHolder.host.get().getAdapterPosition());
            } else if ("num_30_more".equals(groupHolder.items.get(itemHolder.getAdapterPosition()))) {
                groupHolder.callback.onCardAction2(CardActionName.TrendingCard_Group_Card_NUM_30_More, null, groupHolder.host.get().getAdapterPosition());
            }

    }

}
