/*
 * Builds notification list rows and formats their title text in the current theme's colour.
 * NotificationViewHolder looks up a row's views once and gives both point icons a light or dark
 * drawable. It turns clicks and long clicks into card actions that carry the bound
 * NotificationData and the row's current adapter position. NotificationHelper keeps the toolbar
 * activity, which formatTitle and formatUserName use to choose between the dark-text and white
 * colour resources.
 */
package app.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.CardActionListener;
import app.forum.cache.AppUtils;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.iap.R;

/**
 * Holds the activity and inner adapter that the click listeners use to open screens and redraw the
 * list.
 */
public class NotificationHelper {

    public NotificationAdapter adapter;
    /**
     * Context for the colour lookups in formatTitle and formatUserName; it is set once in the
     * constructor.
     */
    public BaseToolbarActivity activity;

    /**
     * Row holder for one notification; item must be set while binding, because the click handlers
     * send it along with the adapter position.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        /**
         * The constructor does not fill this; whatever binds the row assigns it, and a click
         * before that sends null.
         */
        public NotificationData item;
        public ImageView forumIcon;
        public TextView titleView;
        public TextView timeView;
        public ImageView pointIcon;
        public TextView forumNameView;
        public ImageView mutePointIcon;
        public View unreadIcon;
        public RelativeLayout userInfoLayout;
        public LinearLayout displayItemLayout;
        public ImageView userIcon1;
        public ImageView userIcon2;
        public ImageView userIcon3;
        public ImageView userIcon4;
        public ImageView userIcon5;
        public ImageView userIcon6;
        public TextView userNumberView;

        /**
         * Both click handlers capture the listener, so the listener decides what a click or long
         * click on the row does; the holder only reports the action name, item and position.
         */
        public NotificationViewHolder(final View itemView, final CardActionListener listener) {
            super(itemView);
            // Most view ids come from the activity module's R, while the drawables below mix the
            // iap R and the activity R.
            this.forumIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_forumicon);
            this.titleView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_title);
            this.timeView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_time);
            this.pointIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_point);
            this.forumNameView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_forumname);
            this.mutePointIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_mutepoint);
            // The mute icon is looked up but not kept in a field.
            ImageView muteIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_muteicon);
            this.unreadIcon = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notification_unreadicon);
            this.userInfoLayout = (RelativeLayout) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_userinfo);
            this.displayItemLayout = (LinearLayout) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationsubscription_displayitemlayout);
            // Six avatar slots and a count view are only looked up here; nothing in the holder
            // sets their content or visibility.
            this.userIcon1 = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.user_icon1);
            this.userIcon2 = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.user_icon2);
            this.userIcon3 = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.user_icon3);
            this.userIcon4 = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.user_icon4);
            this.userIcon5 = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.user_icon5);
            this.userIcon6 = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.user_icon6);
            this.userNumberView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.user_number);
            // Both point icons take the themed drawable so they stay visible in light and dark
            // themes.
            this.pointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(itemView.getContext(), R.drawable.topic_point,
                    com.syledor.tapatalkpro.activity.R.drawable.topic_point_dark));
            // The mute point icon gets the same drawable pair as the normal point icon, so muted
            // and unmuted rows show the same dot.
            this.mutePointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(itemView.getContext(), R.drawable.topic_point,
                    com.syledor.tapatalkpro.activity.R.drawable.topic_point_dark));
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The position is read when the long click happens, so the row reports where
                    // it sits now, not where it was bound.
                    listener.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_LongClick, NotificationViewHolder.this.item, NotificationViewHolder.this.getAdapterPosition());
                    // Returning true consumes the long click, so the click action does not also
                    // fire.
                    return true;
                }
            });
            // A plain click reports the Item_Click action with the same item and live position as
            // the long click, so the listener tells the two apart only by action name.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_Click, NotificationViewHolder.this.item, NotificationViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Only stores the activity; no adapter is created here, so adapter stays null until it is
     * assigned elsewhere.
     */
    public NotificationHelper(BaseToolbarActivity activity) {
        this.activity = activity;
        boolean showLike = activity instanceof SlidingMenuActivity;
    }

    /**
     * Content may already contain markup and is wrapped whole with the chosen colour;
     * formatUserName uses the same two colour resources, so names and titles match.
     */
    public final String formatTitle(String content) {
        // Renders the title HTML in the theme's text color: dark text on light themes, white on
        // dark.
        return AppUtils.wrapWithFontColor(content, AppUtils.getColorByDeviceType(this.activity, R.color.text_black_3b, R.color.text_white), true);
    }

    /** A user's name in a notification's title, in the title colour of the current style. */
    public String formatUserName(String username) {
        // Same wrapper, same colour pair and same flag as formatTitle, so formatUserName(x)
        // returns what formatTitle(x) returns for any string.
        return app.forum.cache.AppUtils.wrapWithFontColor(username, app.forum.cache.AppUtils.getColorByDeviceType(
                activity, com.melvodex.iap.R.color.text_black_3b, com.melvodex.iap.R.color.text_white), true);
    }
}
