/*
 * Forwards a click on a recommended group row to the shared ItemClickListener, passing the row's
 * adapter position so the receiver can map it to a group and child.
 */
package app.directory.search.ui;

import android.view.View;

import app.forum.follow.ItemClickListener;

import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;

/**
 * The OnClickListener class for the recommended group view holder.
 */
public class RecommendedGroupHolderClickListener implements View.OnClickListener {

    public final RecommendedGroupViewHolder holder;
    public final ItemClickListener callback;

    public RecommendedGroupHolderClickListener(RecommendedGroupViewHolder holder, ItemClickListener callback){
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The position is read when the click happens, not when the row was bound, so it stays
        // right after rows move; it may be NO_POSITION and is passed on unchanged.
        callback.onItemClick(v, holder.getAdapterPosition());
    }
}
