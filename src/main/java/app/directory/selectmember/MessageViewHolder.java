/*
 * Binds one inbox row's views once per holder, styles them with light or dark colors and drawables
 * chosen by AppUtils for the device type, and routes taps and long presses to the shared
 * InboxCallback.
 */
package app.directory.selectmember;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.TKAvatarImageView;

public class MessageViewHolder extends RecyclerView.ViewHolder {

  public TextView userName;
  public TextView titleText;
  public TextView forumNameText;
  public TextView contentText;
  public TextView timeText;
  public TKAvatarImageView avatar;
  public ImageView unreadPoint;
  public View unreadIcon;

  public MessageViewHolder(View itemView, InboxCallback callback) {
    super(itemView);
    avatar = (TKAvatarImageView) itemView.findViewById(R.id.notificationmessage_usericon);
    userName = (TextView) itemView.findViewById(R.id.notificationmessage_username);
    titleText = (TextView) itemView.findViewById(R.id.notificationmessage_title);
    contentText = (TextView) itemView.findViewById(R.id.notificationmessage_content);
    timeText = (TextView) itemView.findViewById(R.id.notificationmessage_time);
    unreadPoint = (ImageView) itemView.findViewById(R.id.notificationmessage_point);
    forumNameText = (TextView) itemView.findViewById(R.id.notificationmessage_forumname);
    unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
    // The unread dot and the name, title and content colors each take a light resource or a dark
    // one, and AppUtils picks between them by device type.
    unreadPoint.setImageDrawable(
        AppUtils.getDrawableByDeviceType(
            itemView.getContext(), com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));
    userName.setTextColor(
        AppUtils.getColorByDeviceType(
            itemView.getContext(), com.melvodex.iap.R.color.text_black_3b, com.melvodex.iap.R.color.text_white));
    titleText.setTextColor(
        AppUtils.getColorByDeviceType(
            itemView.getContext(), com.melvodex.iap.R.color.text_black_3b, com.melvodex.iap.R.color.text_white));
    // Content text is fixed at 15sp with a line-spacing multiplier of 1.1 and no extra spacing.
    contentText.setTextSize(15f);
    contentText.setLineSpacing(0, 1.1f);
    contentText.setTextColor(
        AppUtils.getColorByDeviceType(
            itemView.getContext(), com.melvodex.iap.R.color.all_gray, com.melvodex.iap.R.color.text_gray_cc));
    // The avatar is drawn as a circle.
    avatar.setCircle(true);
    // Click and long-click listeners get this holder along with the callback, so they can find the
    // row's position when an event fires.
    itemView.setOnClickListener(new MessageClickListener(this, callback));
    itemView.setOnLongClickListener(new MessageLongClickListener(this, callback));
  }
}
