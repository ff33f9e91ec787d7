/*
 * Supplies the rows of a topic's more-actions list. buildActions fills a list of action keys,
 * chosen by channel name and by the topic's permissions and state, and getView turns each key into
 * a title and an icon. Callers must set showActions before calling buildActions, and must call
 * buildActions before the adapter is shown, because getCount only reads the list. Rows appear only
 * in mode 5; any other mode reports no items. Action keys are plain strings, so a key added in
 * buildActions must match a branch in getView or its row renders blank.
 */
package app.forum.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public class MoreActionAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Ordered action keys, one per row; buildActions only appends, so calling it twice lists every
     * action twice.
     */
    public ArrayList<String> actions = new ArrayList<String>();;
    /**
     * Only the value 5 enables rows; getCount and getItem treat any other value as an empty list.
     */
    public int mode = 5;
    public Topic topic;
    public MelvodexForum forum;

    /**
     * Read by buildActions to gate the subscription and markread entries; changing it after the
     * list is built has no effect on the list.
     */
    public boolean showActions = true;

    /**
     * Selects which action set buildActions builds; an unrecognised or null name leaves the list
     * empty.
     */
    public String channelName;

    public MoreActionAdapter(Activity activity, int mode, Topic topic, MelvodexForum forum, String channelName) {
        this.activity = activity;
        this.mode = mode;
        this.topic = topic;
        this.channelName = channelName;
        this.forum = forum;
    }
    /**
     * Leaves topic and forum null, so it only suits channels whose branch in buildActions never
     * reads the topic, such as the notification, ignore-discussion or blog channels.
     */
    public MoreActionAdapter(Activity activity, int mode, Topic topic, String channelName) {
        this.activity = activity;
        this.mode = mode;
        this.topic = null;
        this.channelName = channelName;
    }

    /**
     * Example: a forum normal card for a subscribed, non-announcement topic with a new post and no
     * moderator rights, shown outside ThreadActivity with showActions true, yields unsubscribe,
     * markread, share, jumpto_originalpost, jumpto_firstunread, jumpto_mostrecent.
     */
    public void buildActions(){
        // Channel names are compared exactly as written, including
        // channle_notificationtabsubscription. In the three forum-card channels, any one of the
        // six moderation rights puts moderate first in the list.
        if ("channel_userfeedcard".equals(channelName)) {
            // user feed cards get no actions
        } else if ("channle_notificationtabsubscription".equals(channelName)) {
            actions.add("unsubscribe");
        }else if("channel_forumnormalcard".equals(channelName) || "channel_forumnormalcard_unreadtab".equals(channelName) || "channel_forumnormalcard_subscribe_tab".equals(channelName)){
            // build actions
            if (topic.isCanApprove() || topic.isCanBan() || topic.isCanClose() || topic.isCanDelete() || topic.isCanStick() || topic.isCanMove())
                actions.add("moderate");
            // Announcements get no subscription entry; other topics get the key opposite to their
            // current state, where the key for subscribing is spelled subscirbe.
            if (showActions) {
                if (!topic.isAnn()) {
                    if (!topic.isSubscribe())
                        actions.add("subscirbe");
                    else
                        actions.add("unsubscribe");
                }
            }

            // Mark-read is offered only when showActions is set and the topic has a new post.
            if (showActions && topic.getNewPost())
                actions.add("markread");
            // Share is left out inside ThreadActivity; in this branch the three jump entries are
            // always appended last, so they form the final group.
            if (!(activity instanceof ThreadActivity)) {
                actions.add("share");
            }
            actions.add("jumpto_originalpost");
            actions.add("jumpto_firstunread");
            actions.add("jumpto_mostrecent");
        } else if ("channel_feedsetting_ignorediscussion".equals(channelName)) {
            actions.add("undo_ignore");
        } else if ("blog_list_frag".equals(channelName)) {
            actions.add("share");
        }
    }

    @Override
    public int getCount() {
        // In any mode other than 5 the size of the action list is ignored and the count is 0.
        return mode == 5 ? actions.size() : 0;
    }

    @Override
    public String getItem(int position) {
        if (mode == 5) {
            return actions.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its child views are cached in a ViewHolder tag only when no
        // recycled view is offered; a recycled row reuses its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Keys are matched case-insensitively, so Hide and hide both reach the last branch; a key
        // with no branch leaves the title empty and the icon id at 0.
        String action = actions.get(position);
        int iconId = 0;
        String title = "";
        if (mode == 5) {
            if ("subscirbe".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.forumnavigateactivity_menu_subscribe);
                // Each branch passes a light and a dark drawable to ThemeStyler.pickThemedInverse
                // and uses the id it returns.
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.subscribe_action,
                        R.drawable.subscribe_action_dark);
            } else if ("unsubscribe".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.unsubscribe_action,
                        R.drawable.unsubscribe_action_dark);
            } else if ("unlike".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.QuickAction_unLike);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.longpress_dislikeicon,
                        R.drawable.longpress_dislikeicon_dark);
            } else if ("like".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.postlib.R.string.QuickAction_Like);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.longpress_likeicon,
                        R.drawable.longpress_likeicon_dark);
            } else if ("moderate".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_moderate);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_edit,
                        R.drawable.bubble_edit_dark);
            } else if ("share".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.action_share);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.carddialog_share,
                        R.drawable.carddialog_share_dark);
            } else if ("jumpto_originalpost".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.jump_unread_oldest_post);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_original_post,
                        R.drawable.bubble_original_post_dark);
            } else if ("jumpto_firstunread".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.jump_unread_first_unread);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_first_unread,
                        R.drawable.bubble_first_unread_dark);
            } else if ("jumpto_mostrecent".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.jump_unread_latest_post);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_resent_post,
                        R.drawable.bubble_resent_post_dark);
            } else if ("dislike".equalsIgnoreCase(action)) {
                title =  activity.getString(com.melvodex.iap.R.string.feedcard_dialog_ignore_this_post);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.longpress_dislikeicon,
                        R.drawable.longpress_dislikeicon_dark);
            } else if ("modify".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.QuickAction_Modify);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_edit,
                        R.drawable.bubble_edit_dark);
            } else if ("markread".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.mark_read);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.carddialog_markread,
                        R.drawable.carddialog_markread_dark);
            } else if ("reply".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.QuickAction_Reply);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.longpress_replyicon,
                        R.drawable.longpress_replyicon_dark);
            } else if ("change_notification".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.change_subscribe_mode);
                // Both arguments here are the same drawable.
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_change_notification,
                        R.drawable.bubble_change_notification);
            } else if ("undo_ignore".equalsIgnoreCase(action)) {
                // undo_ignore, which is built for the ignore-discussion channel, uses the
                // delete-reason title and the delete bubble icon.
                title = activity.getString(com.melvodex.iap.R.string.delete_reason_dialog_title);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_delete,
                        R.drawable.bubble_delete_dark);
            } else if ("mute".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.notification_settings_mute);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_mute,
                        R.drawable.bubble_mute_dark);
            } else if ("unmute".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.unmute);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_unmute,
                        R.drawable.bubble_unmute_dark);
            } else if ("Hide".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.hide);
                iconId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_delete,
                        R.drawable.bubble_delete_dark);
            }

            viewHolder.titleView.setText(title);
            viewHolder.iconView.setImageResource(iconId);

            // The bounds check guards the last row. In the example list, row 2 (share) makes its
            // divider visible because row 3 is jumpto_originalpost, which sets the jump group
            // apart.
            if ((position + 1) < actions.size() && actions.get(position + 1) != null) {
                String next_action = actions.get(position + 1);
                if ("jumpto_originalpost".equalsIgnoreCase(next_action)) {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the icon, title and divider views, found once per inflated row, so that rebinding a
     * recycled row skips the lookups.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public View dividerView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.item_icon);
            titleView = (TextView) view.findViewById(R.id.item_name);
            dividerView = view.findViewById(R.id.divider);
        }
    }

    /**
     * Mode 0 yields an empty list, because getCount and getItem accept only 5.
     */
    public static final int MODE_DEFAULT = 0;
}
