/*
 * Forwards a tap on a nested sticky-announcement item to the card action listener, together with
 * the holder's topic.
 */
package app.feed.item;

import android.view.View;

import app.feed.card2.CardActionListener;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class AnnouncementClickListener implements View.OnClickListener {
    public final FeedItemViewHolder holder;
    public final CardActionListener adapter;

    public AnnouncementClickListener(FeedItemViewHolder h, CardActionListener a) {
        holder = h;
        adapter = a;
    }

    @Override
    public void onClick(View v) {
        // The position is read from the holder at click time, so it reflects where the item sits
        // in the adapter now rather than when it was bound.
        adapter.onCardAction(CardActionName.TrendingCard_ForumFeed_Ann_Stick_NestedItem_Click,
                holder.topic, holder.getAdapterPosition());
    }
}
