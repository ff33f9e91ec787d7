/*
 * Row holder for a card showing a user, a time and a forum card, with four click targets wired to
 * actions. The user info area, the overflow icon, the forum card's follow button and the whole row
 * each report a distinct CardActionName to the supplied listener through
 * ActivityUtils.dispatchCardAction. Each report carries the row's adapter position, read at click
 * time.
 */
package app.feed.card2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.base.view.TKAvatarImageView;

import app.feed.card.CardActionListener;
import app.forum.follow.ActivityUtils;

public class FollowForumCardHolder extends RecyclerView.ViewHolder {
    public RelativeLayout userInfoLayout;
    public TKAvatarImageView userIcon;
    public TextView usernameView;
    public TextView timeView;
    public ImageView moreIcon;
    public ForumCardView forumCard;
    public Context context;

    /**
     * All four click handlers capture the listener, so it stays fixed for the holder's lifetime
     * while the position is looked up fresh on each click.
     */
    public FollowForumCardHolder(View itemView, CardActionListener listener) {
        super(itemView);

        context = itemView.getContext();
        userInfoLayout = itemView.findViewById(R.id.feedcard_followsforum_view_userinfolayout);
        userIcon = itemView.findViewById(R.id.feedcard_followsforum_view_usericon);
        usernameView = itemView.findViewById(R.id.feedcard_followsforum_view_username);
        timeView = itemView.findViewById(R.id.feedcard_followsforum_view_time);
        moreIcon = itemView.findViewById(R.id.feedcard_followsforum_view_moreaction_icon);
        forumCard = itemView.findViewById(R.id.forum_layout);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read on each click rather than cached, so a click still
                // reports the right row after items move; it can be RecyclerView.NO_POSITION while
                // an adapter change is pending.
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_MoreAction);
            }
        });
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_OpenPublicProfileAction);
            }
        });
        forumCard.setOnClickListenerForFollowButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_FollowAction);
            }
        });
        // A click on the row outside the three targets that have their own handlers reports the
        // item-click action.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_ItemClickAction);
            }
        });
    }
}
