/*
 * Builds a feed card holding an inner list and fills it with interest tags. The constructor wires
 * three clicks to callbacks and hides the list behind a placeholder. It also attaches a pool from
 * the shared RecycledViewPoolHolder: forumPool when forumStatus is null, otherwise the pool keyed
 * by the forum's id. bindTags then installs a grid layout, a new FeedCardAdapter and one spacing
 * decoration, diffs the tags into that adapter and sets the title. Whether forumStatus is null
 * also decides whether the forum icon and subtitle are shown at construction.
 */
package app.feed.card2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.GridSpacingDecoration;
import app.feed.card.ListDiffCallback;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.util.ErrorLogger;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

public class TrendingCardHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public RecyclerView recyclerView;
    public TextView selectAllButton;
    public View moreActionIconView;
    public View blankView;
    public View placeholderView;
    /**
     * Null means the card is tied to no forum; the constructor uses this to choose which views to
     * show and which pool to use.
     */
    public ForumStatus forumStatus;
    public ImageView forumIconView;
    public TextView subTitleView;

    public CardActionListener listener;

    public TrendingCardHolder(View v, ForumStatus forumStatus,
            final ForumClickCallback forumClickCallback,
            final ItemClickCallback itemClickCallback,
            final CardActionListener listener, final CardActionCallback configAction) {
        super(v);
        this.forumStatus = forumStatus;

        titleView = v.findViewById(R.id.google_trending_group_title);
        moreActionIconView = v.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = v.findViewById(R.id.layout_recommend_card_view_recyclerview);
        selectAllButton = v.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        forumIconView = v.findViewById(com.melvodex.iap.R.id.forum_icon);
        subTitleView = v.findViewById(R.id.trending_title_sub_title);

        moreActionIconView.setVisibility(View.VISIBLE);

        this.listener = listener;

        boolean isDarkMode = SettingsUtil.isDarkMode(v.getContext());
        if (isDarkMode) {
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(v.getContext(), com.melvodex.iap.R.color.text_black_3b));
        } else {
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(v.getContext(), com.melvodex.iap.R.color.all_white));
        }

        selectAllButton.setText(com.melvodex.iap.R.string.view_all);
        // Each click listener gets this holder along with its callback.
        selectAllButton.setOnClickListener(new ForumClickListener(this, forumClickCallback));
        moreActionIconView.setOnClickListener(new HolderClickListener(this, configAction));

        forumIconView.setOnClickListener(new ItemClickListener(this, itemClickCallback));

        blankView = v.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = v.findViewById(R.id.placeholder_card);
        v.findViewById(com.melvodex.postlib.R.id.topPadding).setVisibility(View.GONE);
        v.findViewById(com.melvodex.postlib.R.id.bottomPadding).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
        if (this.forumStatus != null) {
            subTitleView.setVisibility(View.GONE);
            forumIconView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            forumIconView.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
        // Recycling children on detach returns the inner views to the shared pool when the list
        // leaves the window, so other cards can reuse them straight away.
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setItemPrefetchEnabled(true);
        // With prefetch on, up to five inner items can be prepared ahead of time when the card is
        // about to come into view.
        layoutManager.setInitialPrefetchItemCount(5);

        recyclerView.setLayoutManager(layoutManager);
        if (this.forumStatus == null) {
            recyclerView.setRecycledViewPool(RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.forumPool);
        } else {
            recyclerView.setRecycledViewPool(RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.getRecycledViewPool(this.forumStatus.getId()));
        }

        // The inner list does not scroll on its own; scrolling is left to the outer feed.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Expects the item view's context to be an Activity, since the adapter is built with a cast to
     * it.
     */
    public void bindTags(ArrayList<InterestTagBean> data) {
        AppUtils.applyThemeTextColor(itemView.getContext(), selectAllButton);

        // A new adapter is made on every call, so the diff below starts from the items of this new
        // adapter, not from the tags shown before.
        FeedCardAdapter adapterForum = new FeedCardAdapter((Activity) itemView.getContext(), forumStatus,listener);

        int columns = itemView.getResources().getInteger(R.integer.teldara_columns);
        int space = AppUtils.dpToPx(itemView.getContext(), 16.0F);
        // Replaces the linear manager set in the constructor; the column count comes from an
        // integer resource, so it can change with the screen configuration.
        GridLayoutManager usersLayoutManager = new GridLayoutManager(itemView.getContext(), columns);

        recyclerView.setLayoutManager(usersLayoutManager);
        recyclerView.setAdapter(adapterForum);
        ActivityUtils.disableItemAnimator(recyclerView);
        // Walks from the end so removing one decoration does not shift indices still to be
        // checked; without this, each bind would stack another spacing decoration.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof GridSpacingDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        decoration.spanCount = columns;
        decoration.setSpacing(space);
        // Index -1 adds the decoration after any others.
        recyclerView.addItemDecoration(decoration, -1);
        adapterForum.forumStatus = null;
        if (AppUtils.isCollectionNotEmpty(data)) {
            ErrorLogger.log("-----------------bind data start to bind " + titleView.getText() + " data are " + data.toString());
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);

            selectAllButton.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            // The diff is computed against the adapter's list before that list is cleared, and
            // dispatched after the new data is copied in, so the adapter already holds the new
            // items when notifications arrive.
            ListDiffCallback<Object> listDiffCallback = new ListDiffCallback<>(adapterForum.getItems(), (java.util.List) data, false);
            androidx.recyclerview.widget.DiffUtil.DiffResult result = androidx.recyclerview.widget.DiffUtil.calculateDiff(listDiffCallback, true);
                adapterForum.getItems().clear();
                adapterForum.getItems().addAll(data);
                result.dispatchUpdatesTo(new androidx.recyclerview.widget.AdapterListUpdateCallback(adapterForum));
            ErrorLogger.log("-----------------bind data diff " + " " + adapterForum.hashCode() +
                    " recycler is " + recyclerView.hashCode() +
                    titleView.getText() + " data are " + data.toString());
        } else {
            ErrorLogger.log("-----------------bind data empty data " + titleView.getText());
            recyclerView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
        }

        // Runs after both branches, so these views end hidden either way; only the list and
        // placeholder keep the branch's choice.
        selectAllButton.setVisibility(View.GONE);
        moreActionIconView.setVisibility(View.GONE);
        forumIconView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);

        // The title is set last, uppercased in the default locale, so the log lines above print
        // the title as it was before this call.
        titleView.setText(MelvodexApp.instance.getApplicationContext().getString(com.melvodex.iap.R.string.explore).toUpperCase());
    }

}
