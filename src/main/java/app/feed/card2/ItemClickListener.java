/*
 * Click listener that forwards a click on a trending card to an item callback with the card's
 * current adapter position and no item object.
 */
package app.feed.card2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import java.util.Objects;

public final class ItemClickListener implements View.OnClickListener {
    public final TrendingCardHolder holder;
    public final ItemClickCallback listener;

    public ItemClickListener(TrendingCardHolder holder, ItemClickCallback listener) {
        this.holder = holder;
        this.listener = listener;
    }

    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.holder;
        ItemClickCallback listener = this.listener;
        // A null holder fails here, even when no listener is set.
        Objects.requireNonNull(holder);
        // A null listener makes the click a no-op.
        if (listener != null) {
            // The position is read at click time, so it follows the item after later inserts or
            // moves; it can be NO_POSITION (-1).
            int adapterPosition = holder.getAdapterPosition();
            listener.onItemClick(null, adapterPosition);
        }
    }
}
