/*
 * Builds a card whose body is a nested four-column grid of quick-action cells. The constructor
 * fills the grid adapter with four integer type codes. On bind, the adapter maps each code to a
 * label, an icon and a CardActionName, and stores the action name as the cell view's tag. A cell
 * click reads that tag back, logs a tracking event and passes the action, with the cell's position
 * in the inner grid, to ActivityUtils.dispatchCardAction along with the listener.
 */
package app.feed.card2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;

import app.feed.card.CardActionListener;
import app.forum.follow.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holder for the quick-action card: an inner grid of four fixed shortcuts, each click sent to the
 * CardActionListener.
 */
public class QuickActionCardHolder extends RecyclerView.ViewHolder {
    public RecyclerView innerRecyclerView;
    public QuickActionAdapter quickActionAdapter;
    public CardActionListener actionListener;
    public View topDivider;

    public QuickActionCardHolder(View v, CardActionListener listener) {
        super(v);
        actionListener = listener;

        innerRecyclerView = v.findViewById(R.id.inner_recyclerview);
        topDivider = v.findViewById(com.melvodex.postlib.R.id.top_divider);

        // Four spans for four items puts every shortcut in a single row, one per column.
        GridLayoutManager usersLayoutManager = new GridLayoutManager(innerRecyclerView.getContext(), 4, GridLayoutManager.VERTICAL, false);
        innerRecyclerView.setLayoutManager(usersLayoutManager);
        quickActionAdapter = new QuickActionAdapter(innerRecyclerView, actionListener);
        innerRecyclerView.setAdapter(quickActionAdapter);

        // This list order sets the on-screen order. The code values themselves are not sequential
        // (photo 1, topic 3, pm 2, group 4), so the switch in onBindViewHolder, not the numbers,
        // decides what each cell shows.
        quickActionAdapter.items = new ArrayList<>(Arrays.asList(
                TYPE_PHOTO,
                TYPE_TOPIC,
                TYPE_PM,
                TYPE_GROUP
        ));
    }

    /**
     * Type codes held in QuickActionAdapter.items; as switch case labels they must stay distinct,
     * and their values imply no order.
     */
    static final int TYPE_PHOTO = 1;
    static final int TYPE_TOPIC = 3;
    static final int TYPE_PM = 2;
    static final int TYPE_GROUP = 4;

    @Deprecated
    public static class QuickActionViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;

        public QuickActionViewHolder(View view, CardActionListener listener) {
            super(view);
            logoView = view.findViewById(R.id.quickaction_logo);
            nameView = view.findViewById(R.id.quickaction_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MelvodexTracker.getInstance().trackFeedCardView("ShortCut","Button");
                    // The tag is set in onBindViewHolder, so a click relies on the cell having
                    // been bound; a cell whose code the switch does not know carries a null tag.
                    CardActionName actionName = (CardActionName) v.getTag();
                    // Here getAdapterPosition() is the cell's index within the inner grid, not the
                    // outer card's position in the feed, and it is passed without a -1 check.
                    ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), actionName);
                }
            });
        }
    }

    /**
     * Adapter over integer type codes; the card holder replaces items as a whole, and every cell
     * gets this adapter's listener.
     */
    public static class QuickActionAdapter extends RecyclerView.Adapter {
        public ArrayList<Integer> items = new ArrayList<>();
        public CardActionListener listener;

        public QuickActionAdapter(RecyclerView forumRecyclerView, CardActionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuickActionViewHolder itemViewHolder = (QuickActionViewHolder) holder;
            Context context = itemViewHolder.itemView.getContext();
            // These defaults remain for any code the switch does not list: an empty label, logo id
            // 0 and a null action tag.
            String name = "";
            int logoId = 0;
            CardActionName cardActionName = null;
            switch (items.get(position)) {
                case TYPE_TOPIC:
                    name = context.getString(com.melvodex.iap.R.string.quickaction_new_topic);
                    logoId = R.drawable.feed_action_create_topic;
                    cardActionName = CardActionName.FeedQuickAction_CreateTopic;
                    break;
                case TYPE_PM:
                    name = context.getString(com.melvodex.iap.R.string.quickaction_new_pm);
                    logoId = R.drawable.feed_action_create_message;
                    cardActionName = CardActionName.FeedQuickAction_CreateMsg;
                    break;
                case TYPE_PHOTO:
                    name = context.getString(com.melvodex.iap.R.string.quickaction_share_photo);
                    logoId = R.drawable.feed_action_create_photo;
                    cardActionName = CardActionName.FeedQuickAction_CreatePhoto;
                    break;
                case TYPE_GROUP:
                    name = context.getString(com.melvodex.iap.R.string.quickaction_new_group);
                    logoId = R.drawable.feed_action_create_group;
                    cardActionName = CardActionName.FeedQuickAction_CreateGroup;
            }
            // Storing the action on the cell view is what links this bind step to the click
            // handler in QuickActionViewHolder.
            itemViewHolder.itemView.setTag(cardActionName);
            itemViewHolder.logoView.setImageResource(logoId);
            itemViewHolder.nameView.setText(name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell is inflated from the same layout whatever the viewType is.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_action_grid_item, parent, false);
            return new QuickActionViewHolder(view, listener);
        }
    }
}
