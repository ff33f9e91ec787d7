/*
 * Extends the feed list adapter so that MelvodexForum items in its list render as
 * recommended-group cards for the category channel. All other items keep the parent's view types
 * and holders. getItemViewType, onCreateViewHolder and onBindViewHolder agree on view type 0 to
 * route forum items.
 */
package app.directory.search.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.forum.follow.ItemClickListener;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.melvodex.base.model.MelvodexForum;

public class CategorySearchAdapter extends FeedListAdapter {
    public LayoutInflater inflater;
    public ItemClickListener clickListener;

    public CategorySearchAdapter(Activity activity, ItemClickListener clickListener) {
        super(activity, null);
        this.activity = activity;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(activity);
        // Stable ids are the positions themselves, as getItemId shows, so an item's id changes
        // whenever items above it are inserted or removed.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems().get(position) instanceof MelvodexForum) {
            // Type 0 marks forum items, and onCreateViewHolder maps this same value to
            // RecommendedGroupViewHolder.
            return 0;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), clickListener, RecommendedGroupViewHolder.GroupChannel.TK_CATEGORY);
        }
        return super.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The parent binds first, and recommended-group holders are then additionally bound with
        // the item at this position.
        super.onBindViewHolder(holder, position);
        if(holder instanceof RecommendedGroupViewHolder){
            ((RecommendedGroupViewHolder)holder).bind(getItems().get(position));
        }
    }
}
