/*
 * Click listener pairing a trending card holder with a card-action callback; on a click it reads
 * the holder's current adapter position.
 */
package app.feed.card2;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final TrendingCardHolder holder;
    public final CardActionCallback callback;

    public HolderClickListener(TrendingCardHolder holder, CardActionCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    public final void onClick(View view) {
        // This can be RecyclerView.NO_POSITION (-1) when the holder is not bound to an adapter
        // item.
        int adapterPosition = this.holder.getAdapterPosition();
    }
}
