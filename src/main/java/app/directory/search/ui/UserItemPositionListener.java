package app.directory.search.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.post.rating.listener.RatingListener;

/**
 * Sends a rating choice for the row's position, ignoring clicks made while the row has no position
 * (NO_POSITION).
 */
public final class UserItemPositionListener implements View.OnClickListener {
    public final PersonViewHolder holder;
    public final RatingListener listener;

    public UserItemPositionListener(PersonViewHolder holder, RatingListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.holder;

        RatingListener listener = this.listener;
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            if (listener != null)
                listener.onRatingSelected(holder.getAdapterPosition());

    }
}
