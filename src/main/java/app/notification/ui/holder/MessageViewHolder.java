/*
 * Holds the views of a message notification row and sets them up once per holder. It looks the
 * views up, themes the point icon, and collapses the username and title so the content text leads
 * the row. It then attaches the message click, long-click and avatar handlers. Those handlers read
 * this holder's listener field and adapter position at tap time and turn them into onItemClicked,
 * onItemRemoved and onItemSwiped calls.
 */
package app.notification.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.TKAvatarImageView;

import app.forum.cache.AppUtils;
import app.notification.NotificationItemListener;

public class MessageViewHolder extends NotificationViewHolder {
    public TextView userNameView;
    public TextView titleView;
    public TextView timeView;
    public TextView contentView;
    public ImageView pointIcon;
    public TextView forumNameView;
    public View unreadIcon;
    public TKAvatarImageView userIcon;
    public NotificationItemListener listener;

    public MessageViewHolder(View itemView, NotificationItemListener listener) {
        super(itemView);
        this.listener = listener;
        userIcon = itemView.findViewById(R.id.notificationmessage_usericon);
        userNameView = itemView.findViewById(R.id.notificationmessage_username);
        titleView = itemView.findViewById(R.id.notificationmessage_title);
        contentView = itemView.findViewById(R.id.notificationmessage_content);
        timeView = itemView.findViewById(R.id.notificationmessage_time);
        pointIcon = itemView.findViewById(R.id.notificationmessage_point);
        forumNameView = itemView.findViewById(R.id.notificationmessage_forumname);
        unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
        // Uses the context field that the superclass constructor fills from itemView, so this line
        // depends on super(itemView) having run first.
        pointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(context, com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));

        // Username and title are hidden for every message row. Removing the content view's top
        // margin below keeps it from leaving a gap where they were.
        userNameView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Only margin-type layout params carry a top margin; other params are left as they are.
        // Setting the params back applies the change.
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
            contentView.setLayoutParams(layoutParams);
        }

        // Without a listener no handlers are attached, so the row and avatar get no tap handling
        // from this holder.
        if (this.listener != null) {
            itemView.setOnClickListener(new MessageClickListener(this));
            itemView.setOnLongClickListener(new MessageLongClickListener(this));
            userIcon.setOnClickListener(new MessageAvatarClickListener(this));
        }
    }
}
