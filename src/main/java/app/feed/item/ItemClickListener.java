/*
 * Click handler for announcement, sticky and subforum rows. It reads the holder's current adapter
 * position and then branches on the item: a Subforum is opened through SubforumClickHandler and
 * logged to analytics, and any other item is passed to the fragment's onCardAction as a discussion
 * item click.
 */
package app.feed.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Subforum;

public class ItemClickListener implements View.OnClickListener {

    public final RecyclerView.ViewHolder holder;
    public final ForumFeedAdapter adapter;

    public ItemClickListener(ForumFeedAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than at bind time, so it follows inserts and
        // removals. NO_POSITION means the holder is no longer tied to a row, and the click is
        // ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (adapter.getItems().get(position) instanceof Subforum) {
            // The adapter attaches this listener only when its listener is non-null, and that
            // listener must be a SubforumFragment.
            SubforumFragment fragment = (SubforumFragment) adapter.listener;
            new SubforumClickHandler(fragment.activity, fragment.forumStatus).openSubforum((Subforum) adapter.getItems().get(position));
            MelvodexTracker.getInstance().logEventWithParam("Forum Subforum: Click", "Type", "Subforum");
        } else {
            ((SubforumFragment) adapter.listener).onCardAction(CardActionName.DiscussionCard_ItemClickAction, adapter.getItems().get(position), position);
        }
    }

}
