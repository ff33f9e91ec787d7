/*
 * Handles a click on a user row by reporting its adapter position to two optional listeners. The
 * card listener gets COMMON_USER_ITEM_CLICKED and the rating listener gets onItemClicked. A null
 * listener is skipped.
 */
package app.directory.search.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.CardActionListener;
import app.post.rating.listener.RatingListener;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public final class UserItemClickListener implements View.OnClickListener {
    public final PersonViewHolder holder;
    public final CardActionListener listener;

    public final RatingListener ratingListener;

    public UserItemClickListener(PersonViewHolder holder, CardActionListener listener, RatingListener ratingListener) {
        this.holder = holder;
        this.listener = listener;
        this.ratingListener = ratingListener;
    }

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.holder;

        CardActionListener listener = this.listener;
        RatingListener ratingListener = this.ratingListener;
        // Read at click time rather than bind time, so a row shifted by inserts or removals
        // reports its current index.
        int position = holder.getAdapterPosition();
        // NO_POSITION means the row was removed or is being rebound.
        if (position != RecyclerView.NO_POSITION) {
            if (listener != null)
                listener.onCardSelected(CardActionName.COMMON_USER_ITEM_CLICKED,
                        holder.getAdapterPosition());

            if (ratingListener != null)
                ratingListener.onItemClicked(position);
        }

    }
}
