/*
 * Backs a list of ignored discussions that mixes two kinds of items. A String item is drawn as a
 * loading indicator, and any other item is treated as an ImageInfo and drawn as a text row showing
 * its caption. Tapping a caption hands that entry to IgnoreDiscussionClickListener, which acts
 * only once `listener` has been set.
 */
package app.settings.notify2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.MelvoDexLoading;

import app.post.data.ImageInfo;

import java.util.ArrayList;

public class DiscussionIgnoreAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public ArrayList<Object> items = new ArrayList<>();
    public SelectionListener listener;
    public MelvoDexLoading loadingView;

    public DiscussionIgnoreAdapter(Activity activity) {
        this.activity = activity;
        // The loading view is built once here, and every loading row wraps this same instance. If
        // building it throws, the error is swallowed and `loadingView` stays null.
        try {
            loadingView = new MelvoDexLoading(activity , null);
            loadingView.setLayoutParams(
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
        }
    }

    /**
     * Replaces a null list with a new empty one before returning it, so callers can add to the
     * result directly.
     */
    public ArrayList getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof String)
            return 1;
        else return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Loading rows are left as built; text rows cast the item to ImageInfo, so a non-String
        // item of any other type throws.
        if (holder instanceof DiscussionItemHolder) {
            DiscussionItemHolder itemHolder = (DiscussionItemHolder) holder;
            ImageInfo channelInfo = (ImageInfo) item;
            itemHolder.titleView.setText(channelInfo.caption);
            itemHolder.titleView.setOnClickListener(new IgnoreDiscussionClickListener(this,channelInfo));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 2:
                View viewChannel = LayoutInflater.from(activity).inflate(R.layout.feedignorediscussion_item, parent, false);
                holder = new DiscussionItemHolder(viewChannel);
                break;
            case 1:
                // The anonymous subclass exists only because ViewHolder is abstract; the default
                // case gives the same loading holder.
                holder = new RecyclerView.ViewHolder(loadingView) {
                };
                break;
            default:
                holder = new RecyclerView.ViewHolder(loadingView) {
                };
                break;
        }
        return holder;
    }

    public class DiscussionItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public DiscussionItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Declares no methods; the click listener casts the stored instance to IgnoreFeedListener to
     * reach its activity.
     */
    public interface SelectionListener {
    }
}
