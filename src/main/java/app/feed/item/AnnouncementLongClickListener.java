/*
 * Forwards a long press on a nested sticky-announcement item to the card action listener, passing
 * the holder's topic and its adapter position as read at press time.
 */
package app.feed.item;

import android.view.View;

import app.feed.card2.CardActionListener;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class AnnouncementLongClickListener implements View.OnLongClickListener {
    public final FeedItemViewHolder holder;
    public final CardActionListener adapter;

    public AnnouncementLongClickListener(FeedItemViewHolder h, CardActionListener a) {
        holder = h;
        adapter = a;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.onCardAction(CardActionName.TrendingCard_ForumFeed_Ann_Stick_NestedItem_LongClick,
                holder.topic, holder.getAdapterPosition());
        // Returning false reports the long press to the view system as not consumed.
        return false;
    }
}
