/*
 * Holds the views of a post-status notification row. The constructor looks up the avatar, content,
 * time, forum name and unread marker, themes the point icon, and attaches a row click handler and
 * an avatar click handler. Those handlers read this holder's listener and adapter position at tap
 * time and report onItemClicked and onItemSwiped.
 */
package app.notification.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.TKAvatarImageView;

import app.forum.cache.AppUtils;
import app.notification.NotificationItemListener;

public class PostStatusViewHolder extends NotificationViewHolder {
    public TextView timeView;
    public TextView contentView;
    public ImageView pointIcon;
    public TextView forumNameView;
    public View unreadIcon;
    public TKAvatarImageView userIcon;
    public NotificationItemListener listener;

    public PostStatusViewHolder(View itemView, NotificationItemListener listener) {
        super(itemView);
        this.listener = listener;
        userIcon = itemView.findViewById(R.id.notificationpoststatus_usericon);
        contentView = itemView.findViewById(R.id.notificationpoststatus_content);
        timeView = itemView.findViewById(R.id.notificationpoststatus_time);
        pointIcon = itemView.findViewById(R.id.notificationpoststatus_point);
        forumNameView = itemView.findViewById(R.id.notificationpoststatus_forumname);
        unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
        pointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(itemView.getContext(), com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));
        // No long-click handler is registered, so unlike message and subscription rows a long
        // press never reaches onItemRemoved. With a null listener no handlers are set at all.
        if (listener != null) {
            itemView.setOnClickListener(new PostStatusClickListener(this));
            userIcon.setOnClickListener(new PostStatusAvatarClickListener(this));
        }
    }
}
