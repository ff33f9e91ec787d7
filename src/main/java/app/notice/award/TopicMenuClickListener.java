/*
 * Handles a pick from the topic's moderation menu. The dialog is dismissed, the chosen label is
 * looked up by index, and it is compared with localized strings to run the matching action.
 * Sticky, delete, approve and close changes go through static ThreadFragment helpers. Ban opens
 * BanUserActivity, move and merge open ModerateActivity for a result, and rename opens
 * EditTitlePrefixActivity. Before a move or merge, the topic's forum name is filled in where
 * possible, so it travels with the topic in the intent.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.iap.R;

import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.StringUtils;

import java.util.ArrayList;

public class TopicMenuClickListener implements DialogInterface.OnClickListener {
    public final ArrayList options;
    public final ThreadFragment thread;

    public TopicMenuClickListener(ThreadFragment threadFragment, ArrayList arrayList) {
        this.thread = threadFragment;
        this.options = arrayList;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissing first closes the menu before any helper runs or activity starts.
        dialogInterface.dismiss();
        // The index maps into options, so that list must match the dialog items in order.
        String option = (String) this.options.get(i);
        // The stick label is matched with case, while every later label is compared ignoring case.
        if (this.thread.activity.getString(R.string.ForumMenuAdapter_topic_menu_stick).equals(option)) {
            ThreadFragment.applyStickyState(this.thread, true);
        } else if (this.thread.activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick).equalsIgnoreCase(option)) {
            ThreadFragment.applyStickyState(this.thread, false);
        } else if (this.thread.activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete).equalsIgnoreCase(option)) {
            ThreadFragment.applyDeleteState(this.thread, false);
        } else if (this.thread.activity.getString(R.string.ForumMenuAdapter_topic_menu_delete).equalsIgnoreCase(option)) {
            ThreadFragment.applyDeleteState(this.thread, true);
        } else if (this.thread.activity.getString(R.string.ForumMenuAdapter_topic_menu_approve).equalsIgnoreCase(option)) {
            ThreadFragment.applyApproveState(this.thread, true);
        } else if (this.thread.activity.getString(R.string.ThreadActivity_dlgitem_unapprove).equalsIgnoreCase(option)) {
            ThreadFragment.applyApproveState(this.thread, false);
        } else if (this.thread.activity.getString(R.string.ForumMenuAdapter_topic_menu_open).equalsIgnoreCase(option)) {
            ThreadFragment.applyCloseState(this.thread, false);
        } else if (this.thread.activity.getString(R.string.ForumMenuAdapter_topic_menu_close).equalsIgnoreCase(option)) {
            ThreadFragment.applyCloseState(this.thread, true);
        } else {
            StringBuilder builder = new StringBuilder();
            StringHelper.appendContextString(this.thread.activity, R.string.ban, builder, " ");
            // The label is rebuilt from the ban string, a space and the topic's real name. It
            // matches when the text is equal ignoring case.
            if (builder.append(this.thread.topic.getRealName()).toString().equalsIgnoreCase(option)) {
                Intent intent = new Intent(this.thread.activity, BanUserActivity.class);
                intent.putExtra("username", this.thread.topic.getRealName());
                intent.putExtra("melvodex_forum_id", this.thread.forumStatus.getId());
                // isBan is always false here, whereas the post menu passes the post's banned flag.
                intent.putExtra("isBan", false);
                this.thread.activity.startActivity(intent);
            } else if (this.thread.activity.getString(R.string.move).equalsIgnoreCase(option)) {
                Intent intent = new Intent();
                intent.setClass(this.thread.activity, ModerateActivity.class);
                intent.putExtra("melvodex_forum_id", this.thread.forumStatus.getId());
                // The else-if runs whenever this test fails: the name is already set, or there are
                // no category names. Then, given a forum id, a found subforum's name replaces the
                // current one, even a name that was already set.
                if (StringUtils.isEmptyString(this.thread.topic.getForumName()) && AppUtils.isCollectionNotEmpty(this.thread.categoryNames)) {
                    this.thread.topic.setForumName(this.thread.categoryNames.get(0));
                } else if (StringUtils.isNotEmpty(this.thread.topic.getForumId())) {
                    // The lookup keys on the forum's own id and the topic's forum id. A null
                    // result leaves the name unchanged.
                    Subforum subforum = TkForumDaoCore.getSubforumDao().fetchSubforum(this.thread.forumStatus.getForumId(), this.thread.topic.getForumId());
                    if (subforum != null) {
                        this.thread.topic.setForumName(subforum.getName());
                    }
                }
                intent.putExtra("topic", this.thread.topic);
                // Move uses action code 2 and request code 21. Merge below uses 4 and 601, and a
                // post move in the post menu uses 3 and 901.
                intent.putExtra("select_forum_action", 2);
                this.thread.startActivityForResult(intent, 21);
            } else if (this.thread.activity.getString(R.string.rename_topic).equalsIgnoreCase(option)) {
                // Rename goes to its own screen with the forum id and topic; no result is awaited.
                EditTitlePrefixActivity.start(this.thread.activity, this.thread.forumStatus.getId(), this.thread.topic);
            } else if (this.thread.activity.getString(R.string.moderation_topic_dialog_merge).equalsIgnoreCase(option)) {
                MelvodexTracker.getInstance().trackPost("Merge");
                Intent intent = new Intent();
                intent.setClass(this.thread.activity, ModerateActivity.class);
                intent.putExtra("melvodex_forum_id", this.thread.forumStatus.getId());
                // Unlike move, merge changes the forum name only when it is empty, trying category
                // names first and then the subforum lookup.
                if (StringUtils.isEmptyString(this.thread.topic.getForumName())) {
                    if (AppUtils.isCollectionNotEmpty(this.thread.categoryNames)) {
                        this.thread.topic.setForumName(this.thread.categoryNames.get(0));
                    } else if (StringUtils.isNotEmpty(this.thread.topic.getForumId())) {
                        Subforum subforum2 = TkForumDaoCore.getSubforumDao().fetchSubforum(this.thread.forumStatus.getForumId(), this.thread.topic.getForumId());
                        if (subforum2 != null) {
                            this.thread.topic.setForumName(subforum2.getName());
                        }
                    }
                }
                intent.putExtra("topic", this.thread.topic);
                intent.putExtra("select_forum_action", 4);
                this.thread.startActivityForResult(intent, 601);
            }
        }
    }
}
