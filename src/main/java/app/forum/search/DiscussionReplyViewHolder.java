/*
 * Holds one reply row under a topic card. It looks up the avatar, name, time, content and divider
 * views once, and builds a highlighter for the content text. Taps on the card body and on the
 * avatar go to the card action listener as two different actions, each with the holder's adapter
 * position. DiscussionCardAdapter fills the views in onBindChildViewHolder.
 */
package app.forum.search;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.base.view.TkDividerView;
import com.melvodex.iap.R;

import app.feed.card.CardActionListener;
import app.forum.follow.ActivityUtils;

public class DiscussionReplyViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public RelativeLayout cardLayout;
    public TKAvatarImageView avatarView;
    public TextView timeView, usernameView, contentView;
    public int avatarPlaceholder;
    public SearchTermHighlighter avatarHelper;
    public TkDividerView dividerView;

    public DiscussionReplyViewHolder(View v, boolean darkTheme, String keyword, CardActionListener actionListener) {
        super(v);
        context = v.getContext();

        // The keyword is fixed at creation; the adapter later calls highlightMatches on
        // contentView with each reply's short content.
        this.avatarHelper = new SearchTermHighlighter(context, keyword);
        cardLayout = (RelativeLayout) v.findViewById(R.id.card_reply_layout);
        avatarView = (TKAvatarImageView) v.findViewById(R.id.card_reply_layout_usericon);
        usernameView = (TextView) v.findViewById(R.id.card_reply_layout_username);
        contentView = (TextView) v.findViewById(R.id.card_reply_layout_content);
        timeView = (TextView)v.findViewById(R.id.post_reply_time);
        dividerView = (TkDividerView) v.findViewById(R.id.card_reply_layout_divider);

        avatarView.setCircle(true);
        // darkTheme true selects default_square_avatar and false selects the _dark variant; the
        // adapter passes this id to AppUtils.loadImage as the placeholder.
        this.avatarPlaceholder = darkTheme ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark;

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the flat list position, which the adapter's
                // onCardSelected converts back into group and child.
                ActivityUtils.dispatchCardAction(actionListener, getAdapterPosition(), CardActionName.DiscussionCard_ReplyArea_ClickAction);
            }
        });
        // The avatar has its own listener, which dispatches the open-profile action instead of the
        // reply-area click.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.dispatchCardAction(actionListener, getAdapterPosition(), CardActionName.DiscussionCard_ReplyArea_OpenProfileAction);
            }
        });

        // The two divider colours come from different resource sets: background_gray_l from the
        // iap R and white_12 from the app R.
        dividerView.lightColor = ContextCompat.getColor(dividerView.context, R.color.background_gray_l);
        dividerView.darkColor = ContextCompat.getColor(dividerView.context, com.syledor.tapatalkpro.activity.R.color.white_12);
    }

}
