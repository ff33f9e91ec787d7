/*
 * Holds one gallery-style feed card whose items sit in a nested two-column staggered grid driven
 * by a FeedCardAdapter. The constructor finds the views, wires header clicks to the three
 * callbacks, starts in the placeholder state and picks a shared view pool. bindData fills the
 * title, subtitle and icon from either a TypedValue2 or a FeedRecommendDataModel and sets both
 * action fields. It then swaps the adapter's items through a DiffUtil pass, falling back to the
 * placeholder when there is no data.
 */
package app.feed.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.feed.card2.CardActionCallback;
import app.feed.card2.CardActionCallback2;
import app.feed.card2.CardActionListener;
import app.feed.card2.CardItemCallback;
import app.feed.card2.FeedCardAdapter;
import app.feed.card2.RecycledViewPoolHolder;
import app.feed.gallery.GalleryItemDecoration;
import app.forum.cache.AppUtils;
import app.post.data.TypedValue2;
import app.util.DateUtils;
import app.util.ErrorLogger;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendingCardHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    public View blankView;
    public View placeholderView;
    public ImageView forumIcon;
    public View cardTitle;
    public TextView subTitle;
    public TextView selectAllButton;
    public FeedCardAdapter recommendAdapter;
    public TextView trendingTitle;
    public View moreActionIcon;
    public CardActionName moreAction;
    public CardActionName seeMoreAction;
    public CardActionListener dataCallback;
    public ForumStatus forumStatus;
    /**
     * Holds the orientation seen at construction or at the last bind; bindData compares it with
     * the current one to decide whether to force a full refresh of the grid.
     */
    public int orientation;
    public View divider;

    public TrendingCardHolder(final View itemView, ForumStatus forumStatus,
                              CardActionCallback2 trendingCardActionCallback,
                              CardItemCallback forumIconClickListener,
                              CardActionListener dataCallback,
                              CardActionCallback callback) {

        super(itemView);
        this.forumStatus = forumStatus;

        orientation = itemView.getContext().getResources().getConfiguration().orientation;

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

        // The dark-mode and light colors are passed to the same ContextCompat.getColor call, with the resource
        // picked by the theme.
        int textColor = (SettingsUtil.isDarkMode(itemView.getContext()))
                ? ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.text_black_3b)
                : ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.all_white);
        trendingTitle.setTextColor(textColor);
        selectAllButton.setText(com.melvodex.iap.R.string.view_all);

        // The bottom padding reuses the start dimension.
        recyclerView.setPadding(
                AppUtils.getDimensionPixelOffset(itemView.getContext(), R.dimen.gallery_card_padding_start),
                AppUtils.getDimensionPixelOffset(itemView.getContext(), R.dimen.gallery_card_padding_top),
                AppUtils.getDimensionPixelOffset(itemView.getContext(), R.dimen.gallery_card_padding_end),
                AppUtils.getDimensionPixelOffset(itemView.getContext(), R.dimen.gallery_card_padding_start));


        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time since the card may have moved. seeMoreAction
                // stays null until bindData runs, so earlier clicks do nothing.
                if (trendingCardActionCallback != null && seeMoreAction != null) {
                    int position = getAdapterPosition();
                    trendingCardActionCallback.onCardAction(seeMoreAction, position);
                }
            }
        });

        moreActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks after the holder has left the adapter report NO_POSITION and are dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (callback != null && moreAction != null) {
                    int position = TrendingCardHolder.this.getAdapterPosition();
                    callback.onCardAction(moreAction, position);

                }
            }
        });
        forumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forumIconClickListener != null) {
                    int position = getAdapterPosition();
                    // Only the card position is passed; there is no item.
                    forumIconClickListener.onItemClick(null, position);
                }
            }
        });

        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);

        itemView.findViewById(com.melvodex.postlib.R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(com.melvodex.postlib.R.id.bottomPadding).setVisibility(View.GONE);

        // 先将recyclerview 隐藏并显示默认占位图
        recyclerView.setVisibility(View.GONE);

        blankView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);

        // With a forum status the subtitle and forum icon start hidden, and without one they start
        // visible; bindData can still hide the icon for TypedValue2 data.
        if (this.forumStatus != null) {
            subTitle.setVisibility(View.GONE);
            forumIcon.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            forumIcon.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());

        linearLayoutManager.setRecycleChildrenOnDetach(true);
        linearLayoutManager.setItemPrefetchEnabled(true);
        linearLayoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Cards without a forum share one common pool, while forum cards use the pool kept for
        // that forum's id, so grid item views are reused only within that group.
        if (this.forumStatus == null) {
            RecyclerView.RecycledViewPool viewPool = RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.forumPool;
            recyclerView.setRecycledViewPool(viewPool);
        } else {
            recyclerView.setRecycledViewPool(
                    RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.getRecycledViewPool(this.forumStatus.getId())
            );
        }

        // The linear manager above is replaced by a two-column grid
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The decoration is added only when the list has none, so gallery spacing is never applied
        // twice.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(new GalleryItemDecoration(itemView.getContext()), -1);
        }

        // The cast requires the item view's context to be an Activity.
        recommendAdapter = new FeedCardAdapter(
                (Activity) itemView.getContext(),
                this.forumStatus, this.dataCallback);

        recyclerView.setAdapter(recommendAdapter);
    }

    // use to  display data
    public void bindData(Object model) {

        // The button style and the divider above the button are refreshed on every bind.
        AppUtils.applyButtonStyle(itemView.getContext(), selectAllButton);
        // divider above the view-all button
        View divider = itemView.findViewById(R.id.divider_above_view_all_btn);
        divider.setVisibility(View.VISIBLE);

        // A rotation since the last bind sets isConfigChanged, which makes ListDiffCallback treat
        // every item as new, so each cell is rebound for the new layout. The stored orientation is
        // then updated, so the next bind in the same orientation diffs normally.
        boolean isConfigChanged = orientation != itemView.getContext().getResources().getConfiguration().orientation;
        if (isConfigChanged) {
            orientation = itemView.getContext().getResources().getConfiguration().orientation;
        }

        moreAction = CardActionName.TrendingCard_Feed_ForumFeed_Gallery_MoreAction;
        seeMoreAction = CardActionName.TrendingCard_Feed_ForumFeed_Gallery_SeeMoreAction;

        List data = null;
        // Gallery data from a TypedValue2 gets a fixed gallery title and no forum icon.
        if (model instanceof TypedValue2) {
            data = (List) ((TypedValue2) model).data;
            trendingTitle.setText(itemView.getContext().getString(com.melvodex.iap.R.string.upper_gallery));
            forumIcon.setVisibility(View.GONE);
        } else if (model instanceof FeedRecommendDataModel) {
            FeedRecommendDataModel dataModel = (FeedRecommendDataModel) model;
            data = dataModel.getDataList();
            trendingTitle.setText(dataModel.getForumName());

            // Start, end and now (in seconds) all go through the same formatter, so the checks
            // compare formatted strings. If all three match, the subtitle says today; if start and
            // end differ, it shows the range; otherwise it shows the start string alone. So start
            // and end formatting to the same past value show that value alone, while now matching
            // only the start still shows the range.
            String startTime = dataModel.startTime;
            String endTime = dataModel.endTime;
            String current = DateUtils.formatTimestampString(String.valueOf(System.currentTimeMillis() / 1000));
            String start = DateUtils.formatTimestampString(startTime);
            String end = DateUtils.formatTimestampString(endTime);
            String startEnd = "";
            if (current.equals(start) && current.equals(end)) {
                startEnd = itemView.getContext().getString(com.melvodex.iap.R.string.today);
            } else {
                if (!start.equals(end)) {
                    // The start date is passed first and the end second in the time_to_time
                    // format.
                    startEnd = itemView.getContext().getString(com.melvodex.iap.R.string.time_to_time, start, end);
                } else {
                    startEnd = start;
                }
            }

            subTitle.setText(itemView.getContext().getString(com.melvodex.iap.R.string.upper_gallery_more, startEnd));

            // 读取forum icon
            if (dataModel.getFlogo().contains("drawable://")) {
                forumIcon.setImageResource(R.drawable.melvodex_trending);
            } else {
                AppUtils.loadAvatarWithPlaceholder(dataModel.getForumName(), dataModel.getFlogo(), forumIcon,
                        AppUtils.getValueByDeviceType(itemView.getContext(),
                                com.melvodex.iap.R.drawable.melvodex_icon_gray,
                                com.melvodex.iap.R.drawable.melvodex_icon_gray_dark));
            }
        }
        // The adapter is pointed at the holder's forum status before the items change.
        if (recommendAdapter != null) {
            recommendAdapter.forumStatus = forumStatus;
        }

        boolean isDataEmpty = !AppUtils.isCollectionNotEmpty(data);

        if (!isDataEmpty) {

            ErrorLogger.log("-----------------bind data start to bind " + trendingTitle.getText() + " data are " + data.toString());
            // With data, the grid and view all button are shown and the placeholder is dropped.
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            // The diff must be computed before the clear below, because the callback's old list is
            // the adapter's own items list; detectMoves is on.
            ListDiffCallback<Object> diffCallback = new ListDiffCallback<>(recommendAdapter.getItems(), data, isConfigChanged);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);

            // The list is replaced in place, so the adapter keeps the same list object; the cast
            // requires data to be an ArrayList.
            recommendAdapter.getItems().clear();
            recommendAdapter.getItems().addAll((ArrayList) data);

            // Dispatching after the swap tells the adapter exactly which inserts, removals and
            // moves were found, so only those cells rebind.
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(recommendAdapter));
            ErrorLogger.log("-----------------bind data diff  " + recommendAdapter.hashCode() +
                    " recycler is " + recyclerView.hashCode() +
                    trendingTitle.getText() + " data are " + data.toString());
        } else {
            ErrorLogger.log("-----------------bind data empty data " + trendingTitle.getText());
            // Without data, the grid and view all button are hidden and the placeholder returns.
            recyclerView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
        }

    }
}
