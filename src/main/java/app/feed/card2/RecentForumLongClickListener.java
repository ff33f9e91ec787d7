/*
 * Handles a long press on a grid cell by opening the forum menu dialog for forum items. The long
 * press is always consumed, even when no dialog is shown.
 */
package app.feed.card2;

import android.view.View;

import app.teldara.list.ForumMenuDialog;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.model.MelvodexForum;

public class RecentForumLongClickListener implements View.OnLongClickListener {
    public final ForumGroupHolder.ForumGridAdapter groupHolder;
    public final TagItemHolder itemHolder;

    public RecentForumLongClickListener(ForumGroupHolder.ForumGridAdapter groupHolder, TagItemHolder itemHolder) {
        this.groupHolder = groupHolder;
        this.itemHolder = itemHolder;
    }

    @Override
    public boolean onLongClick(View v) {

        // No dialog is shown if the host reference is missing or empty, the cell is unbound, or
        // the item is not a forum model.
        if(    groupHolder.host == null
                || groupHolder.host.get() == null
                || itemHolder.getAdapterPosition() ==-1
                || !(groupHolder.items.get(itemHolder.getAdapterPosition() ) instanceof MelvodexForum)
                ) {
            return true;
        }
        try{
            // The cell's context must be an AccountEntryActivity for show to get a fragment
            // manager. Any exception here, including a failed cast, is caught and nothing is
            // shown.
            ForumMenuDialog forumMenuDialog = ForumMenuDialog.create(itemHolder.itemView.getContext(), groupHolder.items.get(itemHolder.getAdapterPosition() ),0,groupHolder.host.get(),itemHolder.itemView);
            forumMenuDialog.show(((AccountEntryActivity)itemHolder.itemView.getContext()).getSupportFragmentManager(),"recentforumviewholder-dialog");
        }catch (Exception e){

        }
        // Returning true consumes the press, so no ordinary click follows the long press.
        return true;
    }

}
