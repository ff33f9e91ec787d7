/*
 * Base holder shared by the notification row types. It paints the row background for the current
 * theme once at construction and offers binding helpers that take NotificationData. buildUserNames
 * turns the user list into a colored name phrase, and bindText writes either a relative or an
 * absolute time. bindUnreadIcon shows or hides the unread marker, and bindAvatar picks an icon by
 * notification type or loads the first user's avatar. Every helper works from the context captured
 * from the item view.
 */
package app.notification.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ThemeStyler;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.DateUtils;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.iap.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the item view in the constructor and used by every helper for resources, colors
     * and setting checks. Subclass constructors also read it after super returns.
     */
    public Context context;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // The background is set once here, when the holder is created, rather than in any bind
        // helper.
        this.itemView.setBackgroundResource(ThemeStyler.pickThemedInverse(
                context,
                R.color.text_white,
                R.color.black_2nd_bg_dark_1c1c1f)
        );
    }

    /**
     * Colors one name, or a pre-joined pair of names, with the text color chosen by device type.
     * buildUserNames passes every name it emits through here.
     */
    public final String formatUsername(String username) {

        return AppUtils.wrapWithFontColor(username, AppUtils.getColorByDeviceType(
                context,
                R.color.text_black_3b,
                R.color.text_white), true);
    }


    /**
     * For users [A, B] the result is A, the spaced conjunction, then B. For [A, B, C] it is "A,
     * B", the conjunction, then C. For four or more it is "A, B" followed by the and-others
     * phrase, so only two names ever show.
     */
    public String buildUserNames(NotificationData notificationData) {
        // A null or empty user list returns an empty string before either connector phrase is
        // built.
        if (notificationData.getUserList() == null || notificationData.getUserList().size() == 0) {
            return "";
        }
        int listSize = notificationData.getUserList().size();
        // Both connector phrases are built on every call, with a space on each side and the gray
        // theme colors, even when listSize is 1 and neither is used.
        String conjunction = AppUtils.wrapWithThemeFontColor(context,
                StringHelper.appendContextString(context,
                        R.string.and,
                        StringHelper.newBuilderFromString(" "), " "),
                com.syledor.tapatalkpro.activity.R.color.text_gray_73,
                R.color.text_gray_cc,
                false
        );
        String and2Others = AppUtils.wrapWithThemeFontColor(context,
                StringHelper.appendContextString(context,
                        R.string.notificationsub_andothers,
                        StringHelper.newBuilderFromString(" "), " "),
                com.syledor.tapatalkpro.activity.R.color.text_gray_73,
                R.color.text_gray_cc,
                false
        );

        if (listSize == 1) {
            return formatUsername(notificationData.getUserList().get(0).getUsername());
        }

        if (listSize == 2) {
            return formatUsername(notificationData.getUserList().get(0).getUsername()) +
                           conjunction + formatUsername(notificationData.getUserList().get(1).getUsername());
        }
        // The first two names are joined before formatting, so they share one colored span with
        // the ", " inside it.
        if (listSize == 3) {
            return formatUsername(notificationData.getUserList().get(0).getUsername() + ", " +
                    notificationData.getUserList().get(1).getUsername()) +
                    conjunction + formatUsername(notificationData.getUserList().get(2).getUsername());
        } else {
            // Any size above three lands here. Names from index 2 onward are dropped and replaced
            // by the and-others phrase.
            return formatUsername(notificationData.getUserList().get(0).getUsername() + ", " +
                    notificationData.getUserList().get(1).getUsername()) +
                   and2Others;
        }
    }

    /**
     * times goes unchanged to both formatters; the smart-time setting alone decides between
     * relative and absolute text.
     */
    public void bindText(TextView textView, int times) {
        if (DateUtils.isSmartTimeEnabled(context)) {
            textView.setText(AppUtils.formatRelativeTime(context, times));
        } else {
            textView.setText(AppUtils.formatDateTime(context, times));
        }
    }

    public void bindUnreadIcon(NotificationData notificationData, View unreadIcon) {
        if (notificationData.isUnread()) {
            unreadIcon.setVisibility(View.VISIBLE);
            // The visible marker takes its background color from the theme on each bind.
            AppUtils.applyThemeBackgroundColor(context, unreadIcon);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
            // the same layout.
            unreadIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void bindAvatar(TKAvatarImageView userIcon, NotificationData notificationData) {
        userIcon.setCircle(true);
        // Scale type is reset to CENTER_CROP on every bind because several award branches switch
        // it to CENTER_INSIDE. Without the reset, a recycled holder would keep that scaling.
        userIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For task_finish the token type picks the icon. A token type matching neither branch sets
        // no image, leaving whatever the view showed before.
        if ("task_finish".equals(notificationData.getNotificationType())) {
            if ("".equalsIgnoreCase(notificationData.getTokenType())) {
                userIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.kin_dialog_icon);
            } else if ("vip".equalsIgnoreCase(notificationData.getTokenType())) {
                userIcon.setImageResource(R.drawable.melvodex_logo);
            }
        } else if ("award".equalsIgnoreCase(notificationData.getNotificationType())) {
            if ("emotion_silver_award".equalsIgnoreCase(notificationData.getSubType())) {
                userIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.tk_notification_silver_award_icon);
            } else if ("emotion_gold_award".equalsIgnoreCase(notificationData.getSubType())) {
                userIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                userIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.tk_notification_gold_award_icon);
            } else if ("emotion_diamond_award".equalsIgnoreCase(notificationData.getSubType())) {
                userIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                userIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.tk_notification_diamond_award_icon);
            } else if ("participated_award".equalsIgnoreCase(
                    notificationData.getSubType()) || "generic_award".equals(
                    notificationData.getSubType())) {
                userIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                userIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.tk_notification_gold_point_icon);
            } else if ("vip_award".equalsIgnoreCase(notificationData.getSubType())) {
                userIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                userIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.tk_notification_vip_award_icon);
            }
        } else {
            // For any other type, several users share the group chat icon. A single user has their
            // avatar loaded, and an empty list loads with an empty URL.
            if (notificationData.getUserList().size() > 1) {
                userIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(
                        context,
                        com.syledor.tapatalkpro.activity.R.drawable.convchatgroupicon,
                        com.syledor.tapatalkpro.activity.R.drawable.convchatgroupicon_dark));
            } else {
                String avatarUrl = "";
                if (notificationData.getUserList().size() > 0) {
                    avatarUrl = notificationData.getUserList().get(0).getUserAvatarUrl();
                }
                // The forum id goes through Integer.valueOf and is passed with fuid and the avatar
                // URL. The last argument is a drawable picked by the dark-mode setting.
                AppUtils.loadAvatar(
                        Integer.valueOf(notificationData.getForumId()),
                        notificationData.getFuid(),
                        avatarUrl,
                        userIcon,
                        SettingsUtil.isDarkMode(context)
                                ? R.drawable.default_avatar
                                : R.drawable.default_avatar_dark);
            }
        }
    }
}
