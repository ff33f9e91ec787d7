/*
 * Forwards a click on a search group row to the holder's card listener as an action with null type
 * and object. The receiver works from the adapter position alone.
 */
package app.directory.search.ui;

import android.view.View;

import app.feed.card2.CardActionListener;

public final class ViewHolderClickListener implements View.OnClickListener {

    public final SearchGroupViewHolder holder;

    public ViewHolderClickListener(SearchGroupViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so one set after binding is used; a null listener
        // ignores the click.
        CardActionListener listener = this.holder.listener;
        if (listener != null) {
            listener.onCardAction(null, null, this.holder.getAdapterPosition());
        }
    }
}
