/*
 * Turns a long press on a subscription row into onItemRemoved on the holder's listener for the
 * row's current adapter position. Rows that have no position are skipped.
 */
package app.notification.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final SubscriptionViewHolder holder;

    public ItemLongClickListener(SubscriptionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {

        int position = holder.getAdapterPosition();

        if (RecyclerView.NO_POSITION != position) {
            holder.listener.onItemRemoved(position);
        }
        // Returns true even when the call was skipped, so the long press is always consumed and no
        // ordinary click follows it.
        return true;

    }
}
