/*
 * Drives one feed card that shows a header (title, subtitle, forum icon, view-all button and
 * more-actions icon) above a nested vertical list of items. The constructor looks up the views,
 * wires their clicks to the supplied callbacks, and sets up the nested list with a FeedCardAdapter
 * and a recycled view pool. The card starts in placeholder state; bindData later swaps the
 * adapter's items through a DiffUtil pass and switches between the list and the placeholder. The
 * action fields are read only when a click happens, so they can be assigned after construction.
 */
package app.feed.card2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.ListDiffCallback;
import app.feed.card.CardActionHandler;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.List;

public class GroupCardViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView forumIcon;
    public View moreIcon;
    public TextView selectAllButton;
    public TextView subtitleView;
    public RecyclerView recyclerView;
    public FeedCardAdapter adapter;

    public View blankView;
    public View placeholderView;

    public View cardTitleView;
    public View dividerView;
    public CardActionName moreAction;
    public CardActionName viewAllAction;
    public CardActionName forumIconAction;
    public CardActionListener itemListener;
    public ForumStatus forumStatus;

    public GroupCardViewHolder(View itemView,
                               ForumStatus forumStatus,
                               ForumClickCallback callback,
                               ItemClickCallback itemClickCallback,
                               CardActionListener viewholderItemListener,
                               CardActionCallback cardActionCallback) {
        super(itemView);
        this.forumStatus = forumStatus;

        int orientation = itemView.getContext(). getResources().getConfiguration().orientation;

        titleView = itemView.findViewById(R.id.google_trending_group_title);
        moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        forumIcon = itemView.findViewById(com.melvodex.iap.R.id.forum_icon);
        cardTitleView = itemView.findViewById(R.id.feed_card_title);
        subtitleView = itemView.findViewById(R.id.trending_title_sub_title);
        // The more-actions icon is shown on every card; whether a tap does anything depends on
        // moreAction being set.
        moreIcon.setVisibility(View.VISIBLE);
        dividerView = itemView.findViewById(R.id.google_trending_group_divider);
        itemListener = viewholderItemListener;
        boolean bo = SettingsUtil.isDarkMode(itemView.getContext());
        titleView.setTextColor(bo ? ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.text_black_3b)
                : ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.all_white));
        AppUtils.applyButtonStyle(itemView.getContext(), selectAllButton);
        selectAllButton.setText(com.melvodex.iap.R.string.view_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped while no callback was given or viewAllAction is still unset.
                if (callback != null && viewAllAction != null) {
                    callback.onCardAction(viewAllAction, getAdapterPosition());
                }
            }
        });
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is RecyclerView.NO_POSITION, which means the holder is not bound to an
                // adapter row, so the tap is ignored.
                if (getAdapterPosition()==-1) {
                    return;
                }
                // The cast means any non-null cardActionCallback must also be a CardActionHandler,
                // or the tap throws ClassCastException.
                if (cardActionCallback !=null && moreAction != null) {
                    ((CardActionHandler) cardActionCallback).onCardAction(moreAction,  getAdapterPosition());
                }
            }
        });
        forumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(forumIconAction, getAdapterPosition());
                }
            }
        });

        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);
        // The start state hides both paddings, the list and the blank view, and leaves the
        // placeholder visible until bindData receives items.
        itemView.findViewById(com.melvodex.postlib.R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(com.melvodex.postlib.R.id.bottomPadding).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);

        // A card tied to one forum hides the subtitle and forum icon. A card with a null status
        // shows them.
        if (this.forumStatus != null) {
            subtitleView.setVisibility(View.GONE);
            forumIcon.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            forumIcon.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());

        // Detached children go back to the pool, so other cards sharing that pool can reuse their
        // views.
        layoutManager.setRecycleChildrenOnDetach(true);

        layoutManager.setItemPrefetchEnabled(true);
        // When the nested list comes into view, up to five rows are laid out ahead of time.
        layoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(layoutManager);
        // Cards with no forum share one common pool. Forum cards get a pool chosen by forum id, so
        // item views are reused only among cards of the same forum.
        if (this.forumStatus == null) {
            recyclerView.setRecycledViewPool(RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.forumPool);
        } else {
            RecyclerView.RecycledViewPool pool = RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.getRecycledViewPool(this.forumStatus.getId());
            recyclerView.setRecycledViewPool(pool);
        }
        // With nested scrolling off, the outer feed handles scroll gestures instead of this inner
        // list.
        recyclerView.setNestedScrollingEnabled(false);
        // The item view's context must be an Activity, or this cast throws.
        adapter = new FeedCardAdapter((Activity) itemView.getContext(), forumStatus, itemListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The updated adapter is the one passed in, not necessarily the adapter field. Its forumStatus
     * is replaced before any rows are refreshed.
     */
    public void bindData(List data, ForumStatus forumStatus, FeedCardAdapter feedAdapter2) {
        feedAdapter2.forumStatus = forumStatus;
        if (AppUtils.isCollectionNotEmpty(data)) {
            ErrorLogger.e(StringHelper.newBuilderFromString(
                    "-----------------bind data start to bind ").append(titleView.getText()).append(" data are ").append(data.toString()).toString());

            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            // The diff is computed against the adapter's current items before they are cleared,
            // and detectMoves is on. Clearing first would make the old list look empty, and every
            // row would be treated as inserted.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                    new ListDiffCallback<>(feedAdapter2.getItems(), data, false), true);
            feedAdapter2.getItems().clear();
            // The data must be an ArrayList, or this cast throws ClassCastException.
            ArrayList<Object> list = (ArrayList<Object>) data;
            feedAdapter2.getItems().addAll(list);
            // Updates are dispatched after the item swap, so when the notifications fire, the
            // adapter's count already matches the new list.
            result.dispatchUpdatesTo(new AdapterListUpdateCallback(feedAdapter2));
            ErrorLogger.e("-----------------bind data diff  "+feedAdapter2.hashCode()+" recycler is " + recyclerView.hashCode() + titleView.getText() + " data are " + data.toString());
        } else {
            ErrorLogger.e(StringHelper.newBuilderFromString("-----------------bind data empty data ").append(titleView.getText()).toString());
            recyclerView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);

        }
    }
}
