/*
 * Turns a long press on a message row into onItemRemoved on the holder's listener for its current
 * adapter position. The call is skipped when there is no position.
 */
package app.notification.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageLongClickListener implements View.OnLongClickListener {

    public final MessageViewHolder holder;

    public MessageLongClickListener(MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {

        int position = holder.getAdapterPosition();

        if (RecyclerView.NO_POSITION != position) {
            holder.listener.onItemRemoved(position);
        }
        // Consumes the long press in every case, including a skipped one, so no click is delivered
        // after it.
        return true;

    }
}
