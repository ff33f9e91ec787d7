/*
 * An ad load listener bound to one feed row holder; it redraws that row through its adapter.
 */
package app.feed.card;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdController;
import app.ads.AdViewHolder;
import com.melvodex.base.cache.dao.entity.TkForumAd;

/**
 * Redraws a feed's ad row once its ad has loaded.
 */
public class FeedAdEventListener extends AdController.AdLoadListener {
    public final FeedListAdapter adapter;
    public final AdViewHolder holder;

    public FeedAdEventListener(FeedListAdapter adapter, AdViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAdReady(TkForumAd ad) {
        // The position is read when the ad arrives, since the row may have moved. NO_POSITION,
        // meaning the row is gone, skips the redraw.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }
}
