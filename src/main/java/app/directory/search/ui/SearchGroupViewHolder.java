/*
 * Header of a card group. The constructor looks up its views once, hides the more-action icon,
 * colors the title bar for dark mode, picks a placeholder icon and installs a click listener. bind
 * then decides per group whether the header is shown at all. If it is, bind styles the card and
 * sets the title: either the forum's name and icon, a fixed name and bundled icon for a forum-less
 * card, or the group's key.
 */
package app.directory.search.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.CardActionListener;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.model.PagedList;
import androidx.core.content.ContextCompat;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.melvodex.iap.R;

public class SearchGroupViewHolder extends RecyclerView.ViewHolder {

    public View titleBar;
    public TextView titleText;
    public View moreActionIcon;
    public ImageView iconView;
    public View topView;
    public CardActionListener listener;
    public int placeholderIcon;

    public SearchGroupViewHolder(View view, final CardActionListener listener) {
        super(view);
        this.listener = listener;
        final Context context = view.getContext();
        // Dark mode is read once, at construction, so a theme change only affects newly created
        // holders.
        boolean isDarkMode = SettingsUtil.isDarkMode(context);

        iconView = view.findViewById(R.id.forum_icon);
        titleBar = view.findViewById(com.syledor.tapatalkpro.activity.R.id.feed_card_title);
        titleText = (TextView) view.findViewById(com.syledor.tapatalkpro.activity.R.id.google_trending_group_title);
        moreActionIcon = view.findViewById(com.syledor.tapatalkpro.activity.R.id.google_trending_group_moreaction_icon);
        // The more-action icon is hidden for every header built here.
        moreActionIcon.setVisibility(View.GONE);

        if (isDarkMode){
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.text_white));
        }else {
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.black_1c1c1f));
        }

        topView = view.findViewById(com.facebook.R.id.top);
        // One placeholder is chosen per holder and reused by every bind.
        placeholderIcon = AppUtils.getValueByDeviceType(view.getContext(), R.drawable.melvodex_icon_gray, R.drawable.melvodex_icon_gray_dark);

        view.setOnClickListener(new ViewHolderClickListener(this));
    }

    public void bind(PagedList items, boolean isOtherForum){
        // An empty group is hidden unless its position is 8, and a position-2 group is hidden
        // whenever its key is empty, even with items. For example, an empty position-8 group still
        // shows its header.
        if (
                (AppUtils.isEmptyList(items.getItems()) && 8 != items.position)
                        || (items.position == 2 && StringUtils.isEmptyString(items.key))){
            // Both views are hidden because a recycled holder may still be showing a previous
            // group's header.
            itemView.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            return;
        } else {
            // Visibility is restored because this holder may have been hidden by an earlier bind.
            itemView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }

        // Card style depends on whether the group has children, and the same flag is applied to
        // the whole row and to the title bar.
        ActivityUtils.setCardStyle(itemView.getContext(), itemView, AppUtils.isEmptyList(items.getItems()));
        ActivityUtils.setCardStyle(itemView.getContext(), titleBar, AppUtils.isEmptyList(items.getItems()));

        // The icon is hidden first so a recycled holder doesn't keep a previous forum's icon on a
        // key-titled header.
        iconView.setVisibility(View.GONE);
        if (items.position == 3 || isOtherForum) {//自定义title
            iconView.setVisibility(View.VISIBLE);
            // An empty URL is produced when there is no forum, but it is only loaded in the forum
            // branch below.
            String icon = items.forum == null ? "" : items
                    .forum.getIconUrl();
            if (items.forum != null) {
                titleText.setText(items.forum.getName());
                AppUtils.loadImage(icon, iconView, placeholderIcon);
            } else {
                // A card with no forum gets a fixed title and a bundled drawable instead of a
                // remote icon.
                titleText.setText("Melvodex");
                AppUtils.loadImageFromResource(itemView.getContext(), com.syledor.tapatalkpro.activity.R.drawable.melvodex_trending, placeholderIcon, iconView);
            }
        } else {
            titleText.setText(items.key);//title
        }
    }

}
