/*
 * Forwards a click on a gallery item to the card action listener as the nested-item click action.
 * It passes the holder's model and adapter position as they are at click time, not when the
 * listener was created.
 */
package app.feed.card2;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class GalleryItemClickListener implements View.OnClickListener {

    public final FeedGalleryViewHolder holder;
    public final CardActionListener listener;

    public GalleryItemClickListener(FeedGalleryViewHolder holder, CardActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onCardAction(CardActionName.TrendingCard_Feed_ForumFeed_Gallery_NestedItem_Click, holder.vm, holder.getAdapterPosition());
    }
}
