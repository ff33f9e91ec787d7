/*
 * Renders one subforum row in a RecyclerView list and reports taps on it to a card listener. The
 * constructors look up the row's views and, when given a listener, attach click handlers that read
 * the subforum field. bindStatus stores that field and also shows a new-post marker. bindForum
 * only sets the text and icon. Both bind methods fill the name, description and child count
 * through bindDetails. Callers set showChildCount, showParentName and checkLoginEnabled before
 * binding, because only binding reads them.
 */
package app.forum.subforum;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.CardActionListener;
import app.forum.cache.AppUtils;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

public class SubforumViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken by casting the item view's context, so the row must be inflated with a
     * BaseToolbarActivity context or the constructor throws ClassCastException.
     */
    public BaseToolbarActivity activity;
    public View finishView;
    public TextView nameView;
    public TextView countView;
    public TextView descView;
    public ImageView iconView;

    /**
     * Assigned only by bindStatus and read by both click listeners when a tap happens, so a row
     * bound only through bindForum reports whatever bindStatus stored earlier, or null.
     */
    public Subforum subforum;
    /**
     * Read by bindDetails: the child count line appears only when this is true and the subforum
     * has at least one child.
     */
    public boolean showChildCount;
    /**
     * When true, bindDetails shows the parent forum's name in the description line instead of the
     * subforum's own description.
     */
    public boolean showParentName;
    /**
     * When false, bindStatus never shows the new-post marker, whatever the login state.
     */
    public boolean checkLoginEnabled = true;

    /**
     * Looks up the row's views and sets their fixed styling: the name colour depends on the device
     * type, and the icon gets a gray background behind its image.
     */
    public SubforumViewHolder(View itemView ,boolean showSelectDirectly) {
        super(itemView);

        this.activity = (BaseToolbarActivity) itemView.getContext();
        RelativeLayout subforumLayout = (RelativeLayout) itemView.findViewById(R.id.subforum_item_layout);
        SettingsUtil.isDarkMode(activity);

        finishView = itemView.findViewById(R.id.unreadview);
        iconView = itemView.findViewById(R.id.subforum_icon);
        nameView = (TextView) itemView.findViewById(R.id.subforum_name);
        nameView.setTextColor(AppUtils.getColorByDeviceType(activity, com.melvodex.iap.R.color.black_1c1c1f, com.melvodex.iap.R.color.text_white));
        countView = itemView.findViewById(R.id.subforum_count);
        descView = itemView.findViewById(R.id.subforum_des);

        iconView.setBackground(new ColorDrawable(ContextCompat.getColor(activity, com.melvodex.iap.R.color.text_gray_99)));

        SettingsUtil.isShowPhotoPreview(activity);
    }

    /**
     * Adds tap handling on top of the basic constructor; mode picks which card action each tap
     * reports.
     */
    public SubforumViewHolder(@NonNull View view,
                              boolean showSelectDirectly,
                              CardActionListener listener,
                              int mode) {
        this(view, showSelectDirectly);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 reports the subscribed-subforum click action; every other mode reports
                // the plain subforum click action.
                CardActionName descName = 2 == mode ?
                        CardActionName.TrendingCard_ForumFeed_Subscribed_SubForum_NestedItem_Click :
                        CardActionName.TrendingCard_ForumFeed_SubForum_NestedItem_Click;
                listener.onCardAction(descName,
                        subforum,
                        SubforumViewHolder.this.getAdapterPosition());
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only mode 1 reports a long press, so inside this branch the ternary always
                // selects the plain long-click action.
                if(1 == mode) {
                    CardActionName descName = 2 == mode ?
                            CardActionName.TrendingCard_ForumFeed_Subscribed_SubForum_NestedItem_LongClick :
                            CardActionName.TrendingCard_ForumFeed_SubForum_NestedItem_LongClick;
                    listener.onCardAction(descName,
                            subforum,
                            SubforumViewHolder.this.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed as far as the view framework is
                // concerned.
                return false;
            }
        });
    }

    /**
     * Does nothing if either argument is null. Otherwise it stores the subforum for the click
     * handlers, fills the text and picks one of three icons. Link subforums always hide the
     * new-post marker. For other subforums the marker is shown only when checking is enabled, the
     * user is logged in and hasNewPost is true.
     */
    public void bindStatus(ForumStatus forumStatus, Subforum subforum) {
        if (null == forumStatus || null == subforum) {
            return;
        }
        this.subforum = subforum;
        String.valueOf(forumStatus.getId());
        bindDetails(subforum);

        if (subforum.isLinkSubforum()) {
            finishView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.web_subforum_w);
        } else if (subforum.isSubscribe()) {
            iconView.setImageResource(R.drawable.subforum_subscribed);
            // Short-circuit order means forumStatus is asked about new posts only after the
            // login-check flag and login state pass.
            boolean hasNewPost = checkLoginEnabled && forumStatus.isLogin() && hasNewPost(subforum, forumStatus);
            if (hasNewPost) {
                // Inside a BaseForumActivity the marker is tinted with the theme colour before
                // being shown; elsewhere it keeps its layout background.
                if(activity instanceof BaseForumActivity){
                    AppUtils.applyThemeBackgroundColor(activity,finishView);
                    finishView.setVisibility(View.VISIBLE);
                } else
                    finishView.setVisibility(View.VISIBLE);
            } else {
                finishView.setVisibility(View.GONE);
            }
        } else {
            iconView.setImageResource(R.drawable.subforums_w);
            boolean hasNewPost = checkLoginEnabled && forumStatus.isLogin() && hasNewPost(subforum, forumStatus);
            if (hasNewPost) {
                if(activity instanceof BaseForumActivity){
                    AppUtils.applyThemeBackgroundColor(activity,finishView);
                    finishView.setVisibility(View.VISIBLE);
                } else
                    finishView.setVisibility(View.VISIBLE);
            } else {
                finishView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds text and icon like bindStatus, but always hides the new-post marker and does not store
     * subforum in the field the click handlers read.
     */
    public void bindForum(MelvodexForum forum, Subforum subforum) {
        if (forum == null || subforum == null)
            return;
        String melvodexForumId = String.valueOf(forum.getId());

        bindDetails(subforum);

        // Reapplies the gray icon background that the constructor set.
        iconView.setBackground(new ColorDrawable(ContextCompat.getColor(activity, com.melvodex.iap.R.color.text_gray_99)));
        if (subforum.isLinkSubforum())
            iconView.setImageResource(R.drawable.web_subforum_w);
        else if (subforum.isSubscribe())
            iconView.setImageResource(R.drawable.subforum_subscribed);
        else
            iconView.setImageResource(R.drawable.subforums_w);
        finishView.setVisibility(View.GONE);
    }

    /**
     * Sets the name, and shows the description and child-count lines only when they have content.
     * The name's top margin then depends on whether either line is visible. The name view's layout
     * params must be ConstraintLayout params, or the casts below throw.
     */
    public final void bindDetails(Subforum subforum) {
        nameView.setText(subforum.getName());

        // An empty or null result hides the description line rather than showing a blank one.
        String description = showParentName ? subforum.getParentForumName() : subforum.getDescription();
        if (!StringUtils.isEmptyString(description)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(description);
        } else {
            descView.setVisibility(View.GONE);
        }

        // This local value shadows the field, combining the field's flag with a check that the
        // child list is non-empty.
        boolean showChildCount = this.showChildCount && AppUtils.isCollectionNotEmpty(subforum.getChildForumList());
        if (showChildCount) {
            // Uses the singular label only for exactly one child: 1 child gives "1 " plus
            // upper_forum, and 3 children give "3 " plus upper_forums.
            String count = subforum.getChildForumList().size() + " " + (subforum.getChildForumList().size() == 1 ? activity.getString(com.melvodex.iap.R.string.upper_forum) : activity.getString(com.melvodex.iap.R.string.upper_forums));
            countView.setVisibility(View.VISIBLE);
            countView.setText(count);
        } else {
            countView.setVisibility(View.GONE);
        }

        // With neither secondary line visible, the name's top margin is 0. Otherwise it is 12dp
        // converted to pixels for the current display density.
        if (countView.getVisibility() == View.GONE && descView.getVisibility() == View.GONE) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            layoutParams.topMargin = 0;
            nameView.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            layoutParams.topMargin = AppUtils.dpToPx(nameView.getContext() , 12.0F);
            nameView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A forum for which isBB is true always reports no new posts; otherwise the forum status is
     * asked by subforum id.
     */
    public final boolean hasNewPost(Subforum subforum, ForumStatus forumStatus) {
        return forumStatus.isBB() ? false : forumStatus.checkNewPost(subforum.getSubforumId());
    }

    /** Which control the feed's subforum row offers: picking the subforum, or following it. */
    public boolean showSelection;
    public boolean showFollow;
}
