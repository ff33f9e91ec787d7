/*
 * Shows a view-all row styled as a card that reports taps. Each constructor calls bindClick with
 * one of two listener kinds. The CardEventListener constructor also sets the given text when the
 * row is a TextView, and the ItemClickListener constructor keeps the text from the layout.
 */
package app.directory.search.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.CardEventListener;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.iap.R;

public class ViewAllViewHolder extends RecyclerView.ViewHolder {
    public ViewAllViewHolder(View itemView, final CardEventListener listener, String text) {
        super(itemView);
        bindClick(null,listener);
        if (itemView instanceof TextView) {
            ((TextView) itemView).setText(text);
        }
    }

    /**
     * Background color is chosen by device type between the white and dark variants, and card
     * shadow elevation is applied before the click handler is set.
     */
    public final void bindClick(final ItemClickListener itemClickListener,final CardEventListener listener){
        itemView.setBackgroundColor(AppUtils.getColorByDeviceType(itemView.getContext(), R.color.text_white, R.color.black_1c1c1f));
        itemView.setElevation(itemView.getContext().getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.card_shadow_size));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on a holder no longer in the adapter are ignored. Otherwise the item
                // listener gets the position and the card listener a COMMON_VIEW_ALL event, each
                // only when it is not null.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (itemClickListener != null){
                    itemClickListener.onItemClick(view, getAdapterPosition());
                }
                if (listener != null){
                    listener.onCardEvent(CardActionName.COMMON_VIEW_ALL,null,getAdapterPosition());
                }
            }
        });
    }

    /**
     * Only the item listener is wired here, so no COMMON_VIEW_ALL card event is sent from rows
     * built this way.
     */
    public ViewAllViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView);
        bindClick(clickListener,null);
    }
}
