/*
 * Supplies the rows of a feed card's "more actions" dialog, one row per string in actions. Each
 * row gets a label and a themed icon, and view holders are reused through the row's tag. getView
 * first maps each action name to an icon key, then maps that key to a string resource and a pair
 * of light and dark drawables. The userName, tagName and hideAll fields change the text of some
 * rows, so they should be set before the list is shown.
 */
package app.feed.card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.forum.cache.ForumCache;
import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;

public class MoreActionAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Order here is row order; getCount, getItem and getView all index into this list.
     */
    public ArrayList<String> actions = new ArrayList<>();
    public MoreActionAdapter(final Activity activity) {
        this.activity = activity;
    }
    public ForumCache theme = ForumCache.InstanceHolder.INSTANCE;
    public String title = "";
    /**
     * Inserted into the unfollow row's label when hideAll is false.
     */
    public  String userName = "";
    /**
     * Appended after a space to the "un_subscribe_tags" row's label.
     */
    public  String tagName = "";
    public  String subtitle = "";
    public ArrayList<TopicReplyInfoBean> replies;

    public int getCount() {
        return actions.size();
    }

    public Object getItem(int position) {
        return actions.get(position);
    }

    /**
     * Row ids are plain positions, so they change if actions is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in the row view's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public ViewHolder(View view) {
            nameView = view.findViewById(R.id.item_name);
            iconView = view.findViewById(R.id.item_icon);
        }
    }

    public int position = 0;
    /**
     * When true, the unfollow row shows the generic hide-all text and hide icon instead of the
     * user-specific text.
     */
    public boolean hideAll = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row exists, so a new one is inflated with its
        // holder. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String icon;
        // A null action is treated as "". It falls to the default case, which leaves the icon key
        // empty. The three ignore_reply_user variants all share one key.
        switch (actions.get(position) != null ? actions.get(position) : "") {
            case "share":
                icon = "share";
                break;
            case "un_follow_user":
                icon = "unfollow";
                break;

            case "ignore_reply_user1":
                icon = "ignore_reply_user";
                break;
            case "ignore_reply_user2":
                icon = "ignore_reply_user";
                break;
            case "ignore_reply_user3":
                icon = "ignore_reply_user";
                break;
            case "hide_tag":
                icon = "hide_tag";
                break;
            case "feed_settings":
                icon = "feed_settings";
                break;
            case "ignore":
                icon = "ignore";
                break;
            case "ignore_this_blog":
                icon = "ignore_thisBlog";
                break;
            case "ignore_this_post":
                icon = "ignore_thisPost";
                break;
            case "un_follow_tag":
                icon = "un_follow_tag";
                break;
            case "un_subscribe_topic":
                icon = "un_subscribe_topic";
                break;
            case "ignore_discussion":
                icon = "ignore_discussion";
                break;
            case "un_subscribe_subforum":
                icon = "un_subscribe_subforum";
                break;
            case "un_subscribe_tags":
                icon = "un_subscribe_tags";
                break;
            case "ignore_tags":
                icon = "ignore_tags";
                break;
            case "un_subscribe_blog":
                icon = "un_subscribe_blog";
                break;
            default:
                icon = "";
                break;
        }
        String label;
        // key starts at 0 because the default case below does not set it. darkKey is set in every
        // case, so it needs no initial value.
        int key = 0;
        int darkKey;
        switch (icon) {
            // For example, "un_follow_user" maps to "unfollow". With hideAll false and userName
            // "sam", the row shows the specific-user text formatted with "sam" and the
            // bubble_unfollow icon.
            case "unfollow":
                if (hideAll) {
                    label = activity.getString(com.melvodex.iap.R.string.hide_all);
                    key = R.drawable.feed_topic_hide;
                    darkKey = R.drawable.feed_topic_hide_dark;
                } else {
                    label = activity.getString(com.melvodex.iap.R.string.common_feed_hide_all_from_specific_user, userName);
                    key = R.drawable.bubble_unfollow;
                    darkKey = R.drawable.bubble_unfollow_dark;
                }
                break;
            case "un_follow_tag":
                key = R.drawable.bubble_unfollow;
                darkKey = R.drawable.bubble_unfollow_dark;
                label = activity.getString(com.melvodex.iap.R.string.feedcard_dialog_unfollow);
                break;
            case "share":
                label = activity.getString(com.melvodex.iap.R.string.share);
                key = R.drawable.carddialog_share;
                darkKey = R.drawable.carddialog_share_dark;
                break;
            case "ignore_reply_user":
                label = activity.getString(com.melvodex.iap.R.string.ignore);
                key = R.drawable.bubble_unfollow;
                darkKey = R.drawable.bubble_unfollow_dark;
                break;
            case "hide_tag":
                label = activity.getString(com.melvodex.iap.R.string.hide);
                key = R.drawable.carddialog_hide;
                darkKey = R.drawable.carddialog_hide_dark;
                break;
            case "ignore":
                label = activity.getString(com.melvodex.iap.R.string.ignore);
                key = R.drawable.longpress_dislikeicon;
                darkKey = R.drawable.longpress_dislikeicon_dark;
                break;
            case "feed_settings":
                label = activity.getString(com.melvodex.iap.R.string.teldara_dialog_feed_settings);
                key = R.drawable.ic_menu_feed_settings;
                darkKey = R.drawable.ic_menu_feed_settings_dark;
                break;
            case "ignore_thisBlog":
                label = activity.getString(com.melvodex.iap.R.string.feedcard_dialog_ignore_this_blog);
                key = R.drawable.longpress_dislikeicon;
                darkKey = R.drawable.longpress_dislikeicon_dark;
                break;
            case "ignore_thisPost":
                label = activity.getString(com.melvodex.iap.R.string.feedcard_dialog_ignore_this_post);
                key = R.drawable.longpress_dislikeicon;
                darkKey = R.drawable.longpress_dislikeicon_dark;
                break;
            case "ignore_discussion":
                label = activity.getString(com.melvodex.iap.R.string.feedcard_dialog_ignore_discussion);
                key = R.drawable.longpress_dislikeicon;
                darkKey = R.drawable.longpress_dislikeicon_dark;
                break;
            // The topic and subforum actions fall through to one shared label and icon.
            case "un_subscribe_topic":
            case "un_subscribe_subforum":
                key = R.drawable.unsubscribe_action;
                darkKey = R.drawable.unsubscribe_action_dark;
                label = activity.getString(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                break;
            case "un_subscribe_tags":
                key = R.drawable.bubble_unfollow;
                darkKey = R.drawable.bubble_unfollow_dark;
                // With tagName "java", the label becomes the unfollow text, a space, then "java".
                // An empty tagName leaves a trailing space.
                label = activity.getString(com.melvodex.iap.R.string.feedcard_dialog_unfollow) + " " + tagName;
                break;
            case "ignore_tags":
                key = R.drawable.longpress_dislikeicon;
                darkKey = R.drawable.longpress_dislikeicon_dark;
                label = activity.getString(com.melvodex.iap.R.string.feedcard_dialog_ignore_tags);
                break;
            case "un_subscribe_blog":
                key = R.drawable.bubble_unfollow;
                darkKey = R.drawable.bubble_unfollow_dark;
                label = activity.getString(com.melvodex.iap.R.string.feedcard_dialog_disable_blog);
                break;
            // An unknown action gives an empty label and passes 0 for both drawable ids.
            default:
                label = "";
                darkKey = 0;
                break;
        }
        holder.nameView.setText(label);
        // pickThemedInverse receives the activity and both drawable ids and returns the id to
        // display.
        holder.iconView.setImageResource(ThemeStyler.pickThemedInverse(activity, key, darkKey));
        return convertView;
    }
}
