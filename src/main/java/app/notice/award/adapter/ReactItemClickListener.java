/*
 * Turns a click on a row into onItemClicked on the rating listener, using the holder's adapter
 * position as read at click time.
 */
package app.notice.award.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.post.rating.listener.RatingListener;

public final class ReactItemClickListener implements View.OnClickListener {
    public final PersonViewHolder holder;
    public final RatingListener itemHandler;

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder viewHolder = this.holder;
        RatingListener value = this.itemHandler;
        int adapterPosition = viewHolder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, seen while the row is being removed or not yet laid out;
        // such clicks, and any with a null handler, are ignored.
        if (adapterPosition != -1 && value != null) {
            value.onItemClicked(adapterPosition);
        }
    }

    public ReactItemClickListener(PersonViewHolder holder, RatingListener itemHandler) {
        this.holder = holder;
        this.itemHandler = itemHandler;
    }
}
