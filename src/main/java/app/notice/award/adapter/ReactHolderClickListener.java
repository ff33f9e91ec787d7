package app.notice.award.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.post.rating.listener.RatingListener;

/**
 * Passes the row's current adapter position to onRatingSelected; the position is read at click
 * time so it follows later list changes.
 */
public final class ReactHolderClickListener implements View.OnClickListener {
    public final PersonViewHolder holder;
    public final RatingListener itemHandler;

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder viewHolder = this.holder;
        RatingListener value = this.itemHandler;
        int adapterPosition = viewHolder.getAdapterPosition();
        // NO_POSITION means the row is being removed or not yet laid out, and a null handler
        // ignores clicks.
        if (adapterPosition != RecyclerView.NO_POSITION && value != null) {
            value.onRatingSelected(adapterPosition);
        }
    }

    public ReactHolderClickListener(PersonViewHolder holder, RatingListener itemHandler) {
        this.holder = holder;
        this.itemHandler = itemHandler;
    }
}
