/*
 * Forwards a click on an image holder's view to an item-click callback, passing the holder's
 * adapter position as read at click time rather than a position fixed when the listener was
 * created.
 */
package app.forum.newtopic.prefix;

import android.view.View;

import app.forum.follow.ItemClickListener;

public final class AdapterPositionClickListener implements View.OnClickListener {
    public final ImageAdapter.ImageViewHolder holder;
    public final ItemClickListener callback;

    public AdapterPositionClickListener(ImageAdapter.ImageViewHolder holder, ItemClickListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        ImageAdapter.ImageViewHolder imageViewHolder = this.holder;
        ItemClickListener itemClickListener = this.callback;
        int adapterPosition = imageViewHolder.getAdapterPosition();
        // -1 means the holder has no adapter position at the moment, for example while its item is
        // being removed, so such clicks are dropped.
        if (-1 != adapterPosition) {
            itemClickListener.onItemClick(view, adapterPosition);
        }
    }
}
