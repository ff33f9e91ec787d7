/*
 * Forwards a tap on a post-status row's avatar to the holder's listener as onItemSwiped for the
 * row's current adapter position. Taps are skipped when the holder has no position.
 */
package app.notification.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PostStatusAvatarClickListener implements View.OnClickListener {

    public final PostStatusViewHolder holder;

    public PostStatusAvatarClickListener(PostStatusViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {

        int position = holder.getAdapterPosition();

        if (RecyclerView.NO_POSITION != position) {
            holder.listener.onItemSwiped(position);
        }
    }
}
