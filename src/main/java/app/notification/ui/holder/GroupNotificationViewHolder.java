/*
 * Holds a grouped notification row and handles its taps itself. The constructor looks up the
 * title, time, forum, mute, unread and six user-icon views, plus five display-item rows and their
 * titles. It then themes both point icons and registers this holder as the click and long-click
 * handler. onClick maps the tapped view's id to a NotificationItemListener call for the current
 * adapter position: the forum icon goes to onItemSwiped, display item slot i to
 * onItemMoved(position, i), and any other view to onItemClicked. A long press reports
 * onItemRemoved.
 */
package app.notification.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;

import app.forum.cache.AppUtils;
import app.notification.NotificationItemListener;

public class GroupNotificationViewHolder extends NotificationViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView titleView;
    public TextView timeView;
    public ImageView pointIcon;
    public TextView forumNameView;
    public ImageView mutePoint;
    public View unreadIcon;

    public RelativeLayout userInfoLayout;
    public ImageView userIcon1;
    public ImageView userIcon2;
    public ImageView userIcon3;
    public ImageView userIcon4;
    public ImageView userIcon5;
    public ImageView userIcon6;
    public TextView userNumberView;

    /**
     * The constructor fills both arrays from the id tables below in the same order, so index i of
     * each array belongs to the same display item.
     */
    public View displayItemLayouts[] = new View[5];
    public TextView displayItemTitles[] = new TextView[5];

    public ImageView forumIcon;
    public NotificationItemListener listener;


    /**
     * Entry i here must match the slot number that onClick reports for that layout's id. The five
     * entries line up with the loop bound of 5 in the constructor.
     */
    public static final int displayItemLayoutIds[] = {
            R.id.display_item_layout_0,
            R.id.display_item_layout_1,
            R.id.display_item_layout_2,
            R.id.display_item_layout_3,
            R.id.display_item_layout_4
    };

    public static final int displayItemTitleIds[] = {
            R.id.displayitem_title_0,
            R.id.displayitem_title_1,
            R.id.displayitem_title_2,
            R.id.displayitem_title_3,
            R.id.displayitem_title_4
    };

    public GroupNotificationViewHolder(View itemView, NotificationItemListener listener) {
        super(itemView);
        this.listener = listener;
        forumIcon = itemView.findViewById(R.id.notificationsubscription_forumicon);
        titleView = itemView.findViewById(R.id.notificationsubscription_title);
        timeView = itemView.findViewById(R.id.notificationsubscription_time);
        pointIcon = itemView.findViewById(R.id.notificationsubscription_point);
        forumNameView = itemView.findViewById(R.id.notificationsubscription_forumname);
        mutePoint = itemView.findViewById(R.id.notificationsubscription_mutepoint);
        ImageView muteIcon = itemView.findViewById(R.id.notificationsubscription_muteicon);
        unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
        userInfoLayout = itemView.findViewById(R.id.notificationsubscription_userinfo);
        userIcon1 = itemView.findViewById(R.id.user_icon1);
        userIcon2 = itemView.findViewById(R.id.user_icon2);
        userIcon3 = itemView.findViewById(R.id.user_icon3);
        userIcon4 = itemView.findViewById(R.id.user_icon4);
        userIcon5 = itemView.findViewById(R.id.user_icon5);
        userIcon6 = itemView.findViewById(R.id.user_icon6);
        userNumberView = itemView.findViewById(R.id.user_number);
        pointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(itemView.getContext(), com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));
        mutePoint.setImageDrawable(AppUtils.getDrawableByDeviceType(itemView.getContext(), com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));

        // The row, long-press and forum-icon handlers are attached only when a listener exists, so
        // with a null listener those views get no handler from this holder.
        if (this.listener != null) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            forumIcon.setOnClickListener(this);
        }

        // The display-item layouts get this holder as click handler even without a listener;
        // onClick's listener check then makes their taps do nothing. Every one of the five ids
        // must exist in the layout, because the lookup result is used directly.
        for (int i = 0; i < 5; i++) {
            displayItemLayouts[i] = itemView.findViewById(displayItemLayoutIds[i]);
            displayItemLayouts[i].setOnClickListener(this);
            displayItemTitles[i] = itemView.findViewById(displayItemTitleIds[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives NO_POSITION while the item is pending removal or not yet laid
        // out, and such taps are dropped.
        int position = getAdapterPosition();
        if (RecyclerView.NO_POSITION != position && listener != null) {
            // Dispatch is by the tapped view's id. For example, a tap on display_item_layout_2 at
            // adapter position 7 calls onItemMoved(7, 2), and a view whose id matches no case
            // falls to onItemClicked(7).
            switch (v.getId()) {
                case R.id.notificationsubscription_forumicon:
                    listener.onItemSwiped(position);
                    break;
                case R.id.display_item_layout_0:
                    listener.onItemMoved(position, 0);
                    break;
                case R.id.display_item_layout_1:
                    listener.onItemMoved(position, 1);
                    break;
                case R.id.display_item_layout_2:
                    listener.onItemMoved(position, 2);
                    break;
                case R.id.display_item_layout_3:
                    listener.onItemMoved(position, 3);
                    break;
                case R.id.display_item_layout_4:
                    listener.onItemMoved(position, 4);
                    break;
                default:
                    listener.onItemClicked(position);
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        // Unlike onClick there is no listener check here; the constructor registers the long-click
        // handler only when a listener is present.
        if (RecyclerView.NO_POSITION != position) {
            listener.onItemRemoved(position);
        }
        // Returns true even when skipped, so the long press is consumed and no click follows it.
        return true;
    }
}
