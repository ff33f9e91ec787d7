/*
 * Holds one feed card that lists notifications in a nested vertical RecyclerView. The constructor
 * finds the card's views, starts it in the placeholder state and picks a shared view pool. It also
 * builds a NotificationAdapter whose item events become CardActionName events sent to
 * dataCallback. Header clicks go out through three callbacks: view all sends seeMoreAction, the
 * more icon sends moreAction, and the forum icon reports only the card position. Both action
 * fields start null and must be assigned before those two clicks do anything.
 */
package app.feed.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toolbar.BaseToolbarActivity;
import app.feed.card2.CardActionCallback2;
import app.feed.card2.CardActionListener;
import app.feed.card2.CardItemCallback;
import app.feed.card2.CardActionCallback;
import app.feed.card2.RecycledViewPoolHolder;
import app.forum.cache.AppUtils;
import app.notification.NotificationAdapter;
import app.notification.NotificationItemListener;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;

import androidx.core.content.ContextCompat;

public class NotificationCardHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    public View blankView;
    public View placeholderView;
    public ImageView forumIcon;
    public View cardTitle;
    public TextView subTitle;
    public TextView selectAllButton;
    public NotificationAdapter notificationAdapter;
    public TextView trendingTitle;
    public View moreActionIcon;
    public CardActionName moreAction;
    public CardActionName  seeMoreAction;
    public CardActionListener dataCallback;
    /**
     * Non-null when the card is shown inside a forum; it decides subtitle and icon visibility and
     * which view pool the inner list uses.
     */
    public ForumStatus forumStatus;
    public View divider;

    public NotificationCardHolder(final View itemView, ForumStatus forumStatus, final CardActionCallback2 trendingCardActionCallback,
                                  final CardItemCallback forumIconClickListener,
                                  CardActionListener dataCallback,
                                  final CardActionCallback callback) {

        super(itemView);
        this.forumStatus = forumStatus;

        int orientation = itemView.getContext().getResources().getConfiguration().orientation;

        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);

        trendingTitle = itemView.findViewById(R.id.google_trending_group_title);
        moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        forumIcon = itemView.findViewById(com.melvodex.iap.R.id.forum_icon);
        cardTitle = itemView.findViewById(R.id.feed_card_title);
        subTitle = itemView.findViewById(R.id.trending_title_sub_title);
        moreActionIcon.setVisibility(View.VISIBLE);
        divider = itemView.findViewById(R.id.google_trending_group_divider);

        this.dataCallback = dataCallback;

        int textColor = (SettingsUtil.isDarkMode(itemView.getContext()))
                ? ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.text_black_3b)
                : ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.all_white);
        trendingTitle.setTextColor(textColor);
        AppUtils.applyButtonStyle(itemView.getContext(), selectAllButton);
        selectAllButton.setText(com.melvodex.iap.R.string.view_all);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the card may have moved since it was
                // bound.
                if (trendingCardActionCallback != null && seeMoreAction != null) {
                    int position = getAdapterPosition();
                    trendingCardActionCallback.onCardAction(seeMoreAction, position);
                }
            }
        });

        moreActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that land after the holder has left the adapter report NO_POSITION and
                // are dropped before any callback runs.
                if(getAdapterPosition() == RecyclerView.NO_POSITION){
                    return;
                }
                if (callback != null && moreAction != null) {
                    int position = NotificationCardHolder.this.getAdapterPosition();
                    callback.onCardAction(moreAction, position);
                }
            }
        });
        forumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(forumIconClickListener != null){
                    int position = getAdapterPosition();
                    // No item is attached; the receiver gets only the card's position.
                    forumIconClickListener.onItemClick(null, position);
                }
            }
        });

        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);

        itemView.findViewById(com.melvodex.postlib.R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(com.melvodex.postlib.R.id.bottomPadding).setVisibility(View.GONE);

        // The card starts in the placeholder state: inner list and blank view hidden, placeholder
        // shown, until data is bound.
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);

        // With a forum status the subtitle and forum icon are hidden; without one both are shown.
        if(this.forumStatus != null){
            subTitle.setVisibility(View.GONE);
            forumIcon.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            forumIcon.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        // Children go back to the pool when the list detaches, which matters because the pool is
        // shared with other cards. Five inner rows are prefetched when the card nears the screen.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        linearLayoutManager.setItemPrefetchEnabled(true);
        linearLayoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(linearLayoutManager);


        // Cards without a forum share one common pool, and cards of a forum share the pool kept
        // for that forum's id, so inner row views are reused only among cards of the same group.
        if(this.forumStatus == null){
            RecyclerView.RecycledViewPool viewPool = RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.forumPool;
            recyclerView.setRecycledViewPool(viewPool);
        } else {
            recyclerView.setRecycledViewPool(
                    RecycledViewPoolHolder.SharedPoolHolder.INSTANCE
                            .getRecycledViewPool(this.forumStatus.getId())
            );
        }


        // Nested scrolling is off, so drags are handled by the outer feed list.
        recyclerView.setNestedScrollingEnabled(false);

        // The cast requires the item view's context to be a BaseToolbarActivity. The listener
        // reads notificationAdapter only when an event fires, which is after this assignment has
        // completed.
        notificationAdapter = new NotificationAdapter(
                (BaseToolbarActivity) itemView.getContext(), "", null, this.forumStatus,
                new NotificationItemListener() {
                    @Override
                    public void onItemRemoved(int position) {
                        // Each event looks up the item at the reported position and forwards it
                        // only if it is a NotificationData, so other row types are ignored. A
                        // removal is sent as the long-click action.
                        Object data = notificationAdapter.getItems().get(position);
                        if (data instanceof NotificationData) {
                            NotificationData dataItem = (NotificationData) data;
                            NotificationCardHolder.this.dataCallback.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_LongClick, dataItem, position);
                        }
                    }

                    @Override
                    public void onItemClicked(int position) {
                        // A tap is forwarded as the item-click action for that item.
                        Object data = notificationAdapter.getItems().get(position);
                        if (data instanceof NotificationData) {
                            NotificationData dataItem = (NotificationData) data;
                            NotificationCardHolder.this.dataCallback.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_Click, dataItem, position);
                        }
                    }

                    @Override
                    public void onItemMoved(int position, int innerPosition) {
                        // position selects the outer item, but innerPosition, not position, is
                        // sent with the nested-item click action.
                        Object data = notificationAdapter.getItems().get(position);
                        if (data instanceof NotificationData) {
                            NotificationData dataItem = (NotificationData) data;
                            NotificationCardHolder.this.dataCallback.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_NestedItem_Click, dataItem, innerPosition);
                        }
                    }

                    @Override
                    public void onItemSwiped(int position) {
                        // A swipe is forwarded as the avatar-click action for that item.
                        Object data = notificationAdapter.getItems().get(position);
                        if (data instanceof NotificationData) {
                            NotificationData dataItem = (NotificationData) data;
                            NotificationCardHolder.this.dataCallback.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Avatar_Click, dataItem, position);
                        }
                    }
                }
        );

        recyclerView.setAdapter(notificationAdapter);
    }

}
