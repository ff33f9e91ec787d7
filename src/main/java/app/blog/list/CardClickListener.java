/*
 * Opens the blog behind a tapped trending card, first logging a tracking event. It asks the card
 * holder for its current adapter position at click time, folds it with
 * BlogTrendingViewHolder.getCircularIndex, and opens that item from the outer holder's list.
 */
package app.blog.list;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.analytics.MelvodexTracker;

public class CardClickListener implements View.OnClickListener {
    public final BlogTrendingViewHolder.TrendingCardViewHolder holder;
    // the view holder that owns the card's holder
    private final BlogTrendingViewHolder trendingHolder;
    public final View cardView;

    public CardClickListener(BlogTrendingViewHolder.TrendingCardViewHolder holder, BlogTrendingViewHolder blogTrendingViewHolder, View itemView) {
        this.holder = holder;
        this.trendingHolder = blogTrendingViewHolder;
        cardView = itemView;
    }

    @Override
    public void onClick(View v) {
        int adapterPosition = holder.getAdapterPosition();
        // NO_POSITION means the card is no longer tied to an adapter slot, so the click is dropped
        // without logging anything.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        MelvodexTracker.getInstance().logEvent2("click_related_bogs");
        BlogListItem trendingItem = trendingHolder.trendingBlogs.get(BlogTrendingViewHolder.getCircularIndex(trendingHolder, adapterPosition));
        // The card's context is cast to Activity, so the card must have been inflated with an
        // Activity context.
        trendingItem.openBlog((Activity) cardView.getContext(), false);
    }
}
