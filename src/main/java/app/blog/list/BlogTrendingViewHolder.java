/*
 * Builds one list row that shows a horizontal, snapping carousel of related blog cards under a
 * titled header with dividers, tinted for light or dark mode. The constructor fixes the row's
 * margins, wires the inner RecyclerView, and picks the theme colours and placeholder images once,
 * which the inner card holder and adapter then read. The adapter reports a near-endless count when
 * there are more than two blogs, and getCircularIndex folds each adapter position back onto the
 * trendingBlogs list. The same folding is used when a card is clicked, so a click opens the blog
 * shown on that card.
 */
package app.blog.list;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.forum.cache.AppUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

/**
 * trendingBlogs must hold the list before the inner adapter is asked for its count or binds a
 * card, since both read it directly.
 */
public class BlogTrendingViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public TextView titleView;
    public ImageView moreIcon;
    public ArrayList<BlogListItem> trendingBlogs;
    public View divider ;
    public View topDivider;
    public TrendingAdapter trendingAdapter;
    public boolean isDarkTheme;
    public int iconRes;
    public int defaultImageRes;
    public int cardBackgroundColor;

    public BlogTrendingViewHolder(@NonNull View itemView) {
        super(itemView);

        // The margins are edited on the existing params object, so the change applies at the row's
        // next layout: 12dp above the row and none below.
        if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.bottomMargin = 0;
            params.topMargin = AppUtils.dpToPx(itemView.getContext(), 12.0F);
        }

        recyclerView = itemView.findViewById(R.id.google_trending_group_recyclerview);
        topDivider = itemView.findViewById(com.melvodex.postlib.R.id.top_divider);
        topDivider.setVisibility(View.VISIBLE);
        if (SettingsUtil.isDarkMode(itemView.getContext())) {
            topDivider.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.background_gray_l));
        } else {
            topDivider.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.dark_bg_color));
        }

        titleView = itemView.findViewById(R.id.google_trending_group_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(itemView.getContext().getResources().getString(com.melvodex.iap.R.string.upper_related_discussions));
        titleView.setPadding(0, AppUtils.dpToPx(itemView.getContext(), 12.0F), 0, 0);
        moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        divider = itemView.findViewById(R.id.google_trending_group_divider);
        divider.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The LinearSnapHelper settles a fling so that a card comes to rest aligned after the
        // swipe ends.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOnFlingListener(snapHelper);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Offsets give the first card a dimen_10 gap on the left and the last card one on
                // the right, while every inner edge gets half of dimen_8, so two neighbouring
                // cards end up a full dimen_8 apart.
                int position = parent.getChildAdapterPosition(view);

                if (position == 0) {
                    outRect.left =itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.left = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }

                // With more than two blogs the count is Integer.MAX_VALUE, so the last-position
                // branch applies only to position MAX_VALUE - 1.
                if (position == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.right = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.right = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }
            }
        }, -1);

        // These theme values are read later by TrendingCardViewHolder and the adapter, so they
        // must be set here before any card is created.
        isDarkTheme = SettingsUtil.isDarkMode(itemView.getContext());
        moreIcon.setVisibility(View.VISIBLE);
        iconRes = isDarkTheme ? com.melvodex.iap.R.drawable.melvodex_icon_gray : com.melvodex.iap.R.drawable.melvodex_icon_gray_dark;
        cardBackgroundColor = itemView.getContext().getResources().getColor(isDarkTheme ? com.melvodex.iap.R.color.background_white_l : com.melvodex.iap.R.color.color_383b3e);
        defaultImageRes = isDarkTheme ? R.drawable.trending_def_image : R.drawable.trending_def_image_dark;
    }

    public class TrendingAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TrendingCardViewHolder(LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_trending_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TrendingCardViewHolder trendingCardViewHolder = (TrendingCardViewHolder) holder;
            // The position is folded onto the list; with 5 blogs, position 7 binds blogs[7 % 5] =
            // blogs[2].
            BlogListItem trendingItem = trendingBlogs.get(getCircularIndex(BlogTrendingViewHolder.this, position));
            trendingCardViewHolder.forumName.setText(trendingItem.getForumName());
            trendingCardViewHolder.blogTitle.setText(trendingItem.getBlogTitle());

            // load logo icon
            AppUtils.loadImage(trendingItem.getForumLogo(), trendingCardViewHolder.forumIcon, iconRes);
            // load preview image
            AppUtils.loadImage(trendingItem.getPreviewImage(), trendingCardViewHolder.previewImage, defaultImageRes);

            trendingCardViewHolder.keywordView.setText(trendingItem.getKeyword());

            // Because card holders are recycled, both the keyword row and its icon are shown or
            // hidden on every bind, so a card that had a keyword before does not keep showing it
            // for an item without one.
            if (StringUtils.isNotEmpty(trendingItem.getKeyword())) {
                trendingCardViewHolder.trendingIcon.setVisibility(View.VISIBLE);
                trendingCardViewHolder.keywordView.setVisibility(View.VISIBLE);
                trendingCardViewHolder.keywordView.setText(trendingItem.getKeyword());
                AppUtils.loadImageFromResource(trendingCardViewHolder.itemView.getContext(), trendingCardViewHolder.cardIconRes, 0, trendingCardViewHolder.trendingIcon);
            } else {
                trendingCardViewHolder.trendingIcon.setVisibility(View.GONE);
                trendingCardViewHolder.keywordView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Up to two blogs are shown once each; with three or more the count becomes
            // Integer.MAX_VALUE so the carousel can keep scrolling and repeat the list through
            // getCircularIndex.
            return trendingBlogs.size() <= 2 ?trendingBlogs.size() : Integer.MAX_VALUE;
        }
    }

    /**
     * Returns position modulo the list size, or 0 when AppUtils.isEmpty reports the list empty,
     * which also avoids dividing by zero.
     */
    public static int getCircularIndex(BlogTrendingViewHolder holder, int position) {
        return AppUtils.isEmpty(holder.trendingBlogs) ? 0 : position % holder.trendingBlogs.size();
    }

    /**
     * Holds one card's views, coloured from the outer holder's theme fields; the inflated root
     * must be a CardView for the cast below.
     */
    public class TrendingCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView forumIcon;
        public TextView forumName;
        public ImageView previewImage;
        public TextView blogTitle ;
        public TextView keywordView ;
        public ImageView trendingIcon;
        public int cardIconRes;

        public TrendingCardViewHolder(@NonNull View itemView) {
            super(itemView);
            ((CardView) itemView).setCardBackgroundColor(cardBackgroundColor);
            forumIcon = itemView.findViewById(com.melvodex.iap.R.id.forum_icon);
            forumName = itemView.findViewById(com.melvodex.iap.R.id.forum_name);
            previewImage = itemView.findViewById(com.facebook.R.id.image);
            blogTitle = itemView.findViewById(com.facebook.R.id.title);
            keywordView = itemView.findViewById(R.id.tag);
            trendingIcon = itemView.findViewById(R.id.trending_icon);

            // cardIconRes is stored here and read by onBindViewHolder when a keyword is shown.
            if(isDarkTheme){
                cardIconRes = R.drawable.cardview_trendingicon;
                forumName.setTextColor(MelvodexApp.m.getApplicationContext().getResources().getColor(com.melvodex.iap.R.color.text_black));
                blogTitle.setTextColor(MelvodexApp.m.getApplicationContext().getResources().getColor(com.melvodex.iap.R.color.text_black));
            } else {
                cardIconRes = R.drawable.cardview_trendingicon_dark;
                forumName.setTextColor(MelvodexApp.m.getApplicationContext().getResources().getColor(com.melvodex.iap.R.color.text_white));
                blogTitle.setTextColor(MelvodexApp.m.getApplicationContext().getResources().getColor(com.melvodex.iap.R.color.text_white));
            }
            // The listener keeps this card holder and the outer holder so that, at click time, it
            // can resolve the card's current position against trendingBlogs.
            itemView.setOnClickListener(new CardClickListener(this, BlogTrendingViewHolder.this, itemView));
        }
    }


}
