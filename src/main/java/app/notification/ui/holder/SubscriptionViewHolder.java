/*
 * Holds the views of a subscription notification row and wires its gestures. A row tap goes
 * through ItemClickListener, a row long press through ItemLongClickListener, and a forum-icon tap
 * through ForumIconClickListener. These read this holder's listener and adapter position at tap
 * time and call onItemClicked, onItemRemoved and onItemSwiped. The constructor also themes the
 * point and mute-point icons with the same drawable pair.
 */
package app.notification.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;

import app.forum.cache.AppUtils;
import app.notification.NotificationItemListener;

public class SubscriptionViewHolder extends NotificationViewHolder {
    public TextView titleView;
    public TextView timeView;
    public ImageView pointIcon;
    public ImageView mutePoint;
    public ImageView forumIcon;
    public TextView forumNameView;
    public View unreadIcon;
    /**
     * The three handler classes read this public field on each gesture rather than capturing it,
     * so replacing it later redirects taps. It must be non-null at construction for any handler to
     * be attached.
     */
    public NotificationItemListener listener;

    public SubscriptionViewHolder(View itemView, NotificationItemListener listener) {
        super(itemView);
        // Assigned before the handlers are created below, since the null check there reads this
        // field.
        this.listener = listener;
        forumIcon = itemView.findViewById(R.id.notificationsubscription_forumicon);
        titleView = itemView.findViewById(R.id.notificationsubscription_title);
        timeView = itemView.findViewById(R.id.notificationsubscription_time);
        pointIcon = itemView.findViewById(R.id.notificationsubscription_point);
        forumNameView = itemView.findViewById(R.id.notificationsubscription_forumname);
        mutePoint = itemView.findViewById(R.id.notificationsubscription_mutepoint);
        ImageView muteIcon = itemView.findViewById(R.id.notificationsubscription_muteicon);
        RelativeLayout userInfoLayout = itemView.findViewById(R.id.notificationsubscription_userinfo);
        unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
        LinearLayout displayItemLayout = itemView.findViewById(R.id.notificationsubscription_displayitemlayout);

        // Both point icons get the same drawable, chosen by device type.
        pointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(itemView.getContext(), com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));
        mutePoint.setImageDrawable(AppUtils.getDrawableByDeviceType(itemView.getContext(), com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));

        // Handlers are attached only with a non-null listener; otherwise the row and forum icon
        // get no handlers from this holder.
        if (this.listener != null) {
            itemView.setOnClickListener(new ItemClickListener(this));
            itemView.setOnLongClickListener(new ItemLongClickListener(this));
            forumIcon.setOnClickListener(new ForumIconClickListener(this));
        }
    }
}
