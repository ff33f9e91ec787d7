/*
 * Forwards a click on an interest tag's view to up to two listeners. The card action listener
 * receives the holder's current tag and position, and then the item listener receives the view and
 * position. Either listener may be null and is then skipped.
 */
package app.directory.search.ui;

import android.view.View;

import app.feed.card2.CardActionListener;
import app.forum.follow.ItemClickListener;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class InterestClickListener implements View.OnClickListener{

    public final ItemClickListener clickListener;
    public final CardActionListener cardListener;
    public final InterestTagViewHolder holder;

    public InterestClickListener(InterestTagViewHolder holder, CardActionListener cardListener, ItemClickListener itemClickListener){
        this.holder = holder;
        this.cardListener = cardListener;
        this.clickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // A negative adapter position means the holder is no longer bound to a list item, so the
        // click is ignored.
        if (holder.getAdapterPosition() < 0){
            return;
        }
        if (cardListener != null){
            cardListener.onCardAction(CardActionName.FeedRecommendCategoryCard_ItemClickAction,holder.tag,holder.getAdapterPosition());
        }
        if (clickListener != null) {
            clickListener.onItemClick(view, holder.getAdapterPosition());
        }
    }
}
