/*
 * Forwards a tap on a message row's avatar to the holder's listener as onItemSwiped for the row's
 * current adapter position. Taps are ignored when the holder has no position.
 */
package app.notification.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageAvatarClickListener implements View.OnClickListener {

    public final MessageViewHolder holder;

    public MessageAvatarClickListener(MessageViewHolder holder) {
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
