/*
 * Lists the moderation actions a topic allows and renders each one as a text row with a themed
 * left icon. The constructor checks the topic's permission flags in a fixed order and stores the
 * localized label of each allowed action. Where an action toggles, it picks the opposite of the
 * current state, such as unstick for a stuck topic. The labels themselves are the items, so
 * getItem returns display text and getView recovers each icon by comparing the row's text against
 * the same string resources. topicName is kept so the ban label can be rebuilt for that
 * comparison.
 */
package app.forum.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.forum.follow.ThemeStyler;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public class TopicMenuAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * Localized labels in display order; each entry is both the row text and the value getView
     * matches to choose an icon.
     */
    public ArrayList<String> menuItems;
    /**
     * Captured at construction because the ban label is the only one with a dynamic part, and
     * getView must rebuild it exactly.
     */
    public String topicName;

    /**
     * The topic's flags are read only here, so the list does not change if the topic's state
     * changes afterwards.
     */
    public TopicMenuAdapter(Activity activity, Topic t, ForumStatus status) {
        menuItems = new ArrayList<String>();

        this.activity = activity;
        topicName = t.getRealName();
        // Each toggle pair adds at most one label, the action that reverses the current state: a
        // stuck topic gets unstick, an unstuck one gets stick.
        if (t.isCanStick()) {
            if (!t.isSticked())
                menuItems.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_stick));
            else
                menuItems.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick));
        }
        // Deleted topics offer undelete, all others offer delete.
        if (t.isCanDelete()) {
            if (t.isDeleted())
                menuItems.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete));
            else
                menuItems.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_delete));
        }
        // Approved topics offer unapprove, which comes from a different string resource than
        // approve.
        if (t.isCanApprove()) {
            if (t.isApproved())
                menuItems.add(this.activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
            else
                menuItems.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_approve));
        }
        // Closed topics offer open, others offer close.
        if (t.isCanClose()) {
            if (t.isClosed())
                menuItems.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_open));
            else
                menuItems.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_close));
        }

        // Merge needs the permission, a topic that is not a redirect, and the isShowMergeTopic
        // field set.
        if (t.isCanMerge() && !t.isRedirect() && t.isShowMergeTopic) menuItems.add(this.activity.getString(R.string.moderation_topic_dialog_merge));
        // Move is hidden in lite mode even when the topic permits it.
        if (t.isCanMove() && !status.isLiteMode()) menuItems.add(this.activity.getString(R.string.move));
        // Ban requires the permission and a logged-in user name that differs exactly from the
        // topic's real name, so no ban entry targets the user's own name.
        if (t.isCanBan()
                && !status.getUserName().equals(t.getRealName())) {
            // An author who is already banned gets no entry at all; there is no unban counterpart
            // here.
            if(!t.isBan()){
                // The label is the ban string, a space, then the name; with a ban string of Ban
                // and a name of user1 it reads Ban user1.
                menuItems.add(this.activity.getString(R.string.ban)+" "+t.getRealName());

            }
        }
        // Rename comes last and has no state check.
        if (t.isCanRename())
            menuItems.add(this.activity.getString(R.string.rename_topic));
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the displayed label, not a key, so identifying the chosen action means
        // comparing against the same localized text.
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row view is itself the TextView, so the holder just wraps it and is stored as the row's
     * tag.
     */
    public class ViewHolder {
        public TextView title;

        public ViewHolder(TextView title) {
            this.title = title;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(activity).inflate(com.syledor.tapatalkpro.activity.R.layout.forummenuitem, parent, false);
            // The forummenuitem layout's root must be a TextView, or this cast throws
            // ClassCastException.
            holder = new ViewHolder((TextView) convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(menuItems.get(position));
        // The padding value is in pixels and is set again on every bind.
        holder.title.setCompoundDrawablePadding(5);
        // The icon is chosen by matching the item's label text
        if (menuItems.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick))) {
            // Only the left drawable is set; the zeros clear top, right and bottom. Matching
            // ignores case, and the first branch that matches wins.
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_stick,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_stick_dark),
                            0, 0, 0);
        } else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_unstick,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_unstick_dark),
                            0, 0, 0);
        } else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_delete,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_delete_dark),
                            0, 0, 0);
        } else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ban) + " " + topicName)) {
            // Matches because topicName and the constructor's label both come from
            // t.getRealName(), joined with the same single space.
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_ban,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_ban_dark),
                            0, 0, 0);
        } else if (menuItems.get(position).equalsIgnoreCase(activity.getString(R.string.move))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_move,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_move_dark),
                            0, 0, 0);
        }else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ForumMenuAdapter_topic_menu_close))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_lock,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_lock_dark),
                            0, 0, 0);
        }
        else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ForumMenuAdapter_topic_menu_open))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_open,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_open_dark),
                            0, 0, 0);
        }
        else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete))) {
            // Undelete reuses the delete icon pair.
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_delete,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_delete_dark),
                            0, 0, 0);
        }
        else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ForumMenuAdapter_topic_menu_approve))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_approve,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_approve_dark),
                            0, 0, 0);
        }
        else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(R.string.ThreadActivity_dlgitem_unapprove))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_unapprove,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_unapprove_dark),
                            0, 0, 0);
        }else if (menuItems.get(position).equalsIgnoreCase(
                activity.getString(com.melvodex.postlib.R.string.QuickAction_Edit))) {
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_edit,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_edit_dark),
                            0, 0, 0);
        }else if(menuItems.get(position).equalsIgnoreCase(activity.getString(R.string.rename_topic))){
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_rename,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_rename_dark),
                            0, 0, 0);
        }else if(menuItems.get(position).equalsIgnoreCase(activity.getString(R.string.moderation_topic_dialog_merge))){
            holder.title
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ThemeStyler.pickThemedInverse(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_merge,
                                    com.syledor.tapatalkpro.activity.R.drawable.bubble_merge_dark),
                            0, 0, 0);
        }
        // A label that matches no branch keeps whatever drawable the recycled row already had, so
        // each new menu entry needs its own branch above.
        return convertView;
    }
}
