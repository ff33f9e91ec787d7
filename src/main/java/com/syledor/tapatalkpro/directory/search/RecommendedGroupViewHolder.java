/*
 * Holds one forum card row whose shadow, follow button, border and padding strips depend on a
 * GroupChannel and on dark mode. All of that is decided once in the constructor from the channel
 * passed in; bind only hands a forum to the card. The follow button and row click are wired to the
 * given ItemClickListener only when one is supplied.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ItemClickListener;
import app.directory.search.ui.RecommendedGroupHolderClickListener;
import app.directory.search.ui.RecommendedGroupItemClickListener;
import app.util.SettingsUtil;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.base.view.TkDividerView;
import com.melvodex.iap.R;

public class RecommendedGroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each constant carries a distinct int, from -3 to 4.
     */
    public enum GroupChannel {
        TK_EXPLORE_FOLLOWING (-3),
        TK_EXPLORE_GROUP (-2),
        TK_CATEGORY (-1),
        TK_SEARCH_FOLLOWING (0),
        TK_SEARCH_GROUP (1),
        PROFILE (2),
        THREAD_FOLLOW_FORUM_TIP (3),
        BLOG_FOLLOW_FORUM_TIP (4);
        private int value;
        private GroupChannel(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * An overload of equals, not an override of Object.equals: it compares the int values and
         * returns false for null. Because the values are distinct this matches identity.
         */
        public boolean equals(GroupChannel groupChannel) {
            return groupChannel != null && (this.getValue() == groupChannel.getValue());
        }
    }

    public ForumCardView forumCard;

    public RecommendedGroupViewHolder(View itemView, ItemClickListener listener, GroupChannel groupChannel) {
        super(itemView);
        forumCard = (ForumCardView) itemView.findViewById(R.id.group);
        boolean isShadowRequired = false;
        // A null channel leaves isShadowRequired false and skips the elevation set in this switch.
        if (groupChannel != null) {
            switch (groupChannel) {
                case TK_EXPLORE_FOLLOWING:
                case TK_EXPLORE_GROUP:
                case TK_CATEGORY:
                case TK_SEARCH_FOLLOWING:
                case TK_SEARCH_GROUP:
                    // The five explore, category and search channels raise the whole row with the
                    // card shadow dimension and count as shadowed.
                    itemView.setElevation(itemView.getContext().getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.card_shadow_size));
                    isShadowRequired = true;
                    break;

                case PROFILE:
                case THREAD_FOLLOW_FORUM_TIP:
                case BLOG_FOLLOW_FORUM_TIP:
                default:
                    isShadowRequired = false;
                    break;
            }
        }

        if(listener != null) {

            // Shadowed channels hide the follow button; the others route follow taps to the
            // listener. With a null listener neither happens and the button keeps its layout
            // visibility.
            if(isShadowRequired) {
                forumCard.followButton.setVisibility(View.GONE);
            } else {
                forumCard.setOnClickListenerForFollowButton(new RecommendedGroupHolderClickListener(this, listener));
            }

            itemView.setOnClickListener(new RecommendedGroupItemClickListener(this, listener));
        }

        if(GroupChannel.TK_SEARCH_GROUP.equals(groupChannel) ||
            GroupChannel.TK_EXPLORE_GROUP.equals(groupChannel) ) {
            itemView.setElevation(itemView.getContext().getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.card_shadow_size));
        }

        if(GroupChannel.PROFILE.equals(groupChannel) ||
                GroupChannel.TK_CATEGORY.equals(groupChannel)) {
            // PROFILE and TK_CATEGORY raise the inner card view; TK_CATEGORY also had its row
            // raised in the switch above.
            forumCard.setElevation(itemView.getContext().getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.card_shadow_size));
        }

        // The row is forced to full width and content height, whether it came with layout params
        // or not.
        if(itemView.getLayoutParams() != null)
        {
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View paddingTop = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.padding_top);
        View paddingBottom = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.padding_bottom);
        View paddingBottomLine = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.padding_bottom_line);
        // All three padding strips take one color, chosen by the dark mode setting; the views are
        // assumed present in the inflated layout.
        if (SettingsUtil.isDarkMode(itemView.getContext())){
            paddingTop.setBackgroundResource(R.color.background_gray_l);
            paddingBottom.setBackgroundResource(R.color.background_gray_l);
            paddingBottomLine.setBackgroundResource(R.color.background_gray_l);
        }else {
            paddingTop.setBackgroundResource(R.color.dark_bg_color);
            paddingBottom.setBackgroundResource(R.color.dark_bg_color);
            paddingBottomLine.setBackgroundResource(R.color.dark_bg_color);
        }

        if (GroupChannel.BLOG_FOLLOW_FORUM_TIP.equals(groupChannel)) {
            paddingTop.setVisibility(View.VISIBLE);
            paddingBottom.setVisibility(View.VISIBLE);
        }else if (GroupChannel.PROFILE.equals(groupChannel)){
            // PROFILE's bottom strip shown here is hidden again in the PROFILE block below.
            paddingBottom.setVisibility(View.VISIBLE);
        }


        if (GroupChannel.TK_CATEGORY.equals(groupChannel) || GroupChannel.PROFILE.equals(groupChannel) || GroupChannel.TK_SEARCH_GROUP.equals(groupChannel)){
            forumCard.applyCardBorder();
        }

        if (GroupChannel.PROFILE.equals(groupChannel)) {
            // Casts the top padding view, which the PROFILE layout must provide as a
            // TkDividerView, then sets its light and dark colors.
            TkDividerView dividerView = (TkDividerView) paddingTop;
            dividerView.lightColor = ContextCompat.getColor(dividerView.context, R.color.all_white);
            dividerView.darkColor = ContextCompat.getColor(dividerView.context, R.color.dark_bg_color);
            if (SettingsUtil.isDarkMode(itemView.getContext())) {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.all_white));
            } else {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.dark_bg_color));
            }
            paddingTop.setVisibility(View.VISIBLE);
            paddingBottom.setVisibility(View.GONE);
            paddingBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Anything other than a forum is ignored, and the card keeps whatever it showed before.
     */
    public void bind(Object object) {
        if(object instanceof MelvodexForum) {
            forumCard.bindForum((MelvodexForum) object);
        }
    }

}
