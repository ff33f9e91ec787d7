/*
 * Feed card holder for search results. It paints its background with the color for the device
 * type, reads the card shadow size, and, when given a listener, forwards clicks with the row's
 * current adapter position.
 */
package app.directory.search.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.FeedItemViewHolder;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;

import com.syledor.tapatalkpro.activity.R;

public class ShadowCardViewHolder extends FeedItemViewHolder {

    public final float shadowSize;

    public ShadowCardViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView, null);
        shadowSize = itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size);
        // The background color is chosen from a pair of colors according to device type.
        itemView.setBackgroundColor(AppUtils.getColorByDeviceType(itemView.getContext(), com.melvodex.iap.R.color.text_white, com.melvodex.iap.R.color.black_1c1c1f));

        // With a null listener no click handler is installed on the row by this holder.
        if (listener != null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows being removed or not yet laid out report NO_POSITION; their clicks are
                    // dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
