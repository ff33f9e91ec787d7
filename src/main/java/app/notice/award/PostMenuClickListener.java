/*
 * Handles a pick from a post's option menu. It matches the chosen label against localized strings
 * and runs the matching action on the fragment: edit, delete or undelete, approve or unapprove,
 * ban the author, or move the post. The options list must hold the same labels, in the same order,
 * as the dialog items, because the clicked index is used to look up the label.
 */
package app.notice.award;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.postlib.R;
import com.melvodex.postlib.model.PostData;

import app.follow.ForumTopicApi;
import app.text.StringHelper;

import java.util.ArrayList;
import java.util.Objects;

public final class PostMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Labels shown in the menu; the click index maps straight into this list.
     */
    public final ArrayList options;
    public final PostData post;
    public final ThreadFragment thread;

    public PostMenuClickListener(ThreadFragment threadFragment, ArrayList arrayList, PostData postData) {
        this.thread = threadFragment;
        this.options = arrayList;
        this.post = postData;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThreadFragment threadFragment = this.thread;
        ArrayList arrayList = this.options;
        PostData postData = this.post;
        Objects.requireNonNull(threadFragment);
        // Matching uses exact text, so a label that equals none of the strings below runs no
        // action.
        String option = (String) arrayList.get(i);
        if (threadFragment.activity.getString(R.string.QuickAction_Edit).equals(option)) {
            MelvodexTracker.getInstance().trackPost("edit");
            // When the post's count is 1 and the topic may be renamed, a second dialog offers edit
            // post or rename topic. TitlePrefixDialogListener receives both labels to tell the
            // picks apart.
            if (postData.count == 1 && threadFragment.topic.isCanRename()) {
                String editPost = threadFragment.activity.getString(com.melvodex.iap.R.string.QuickAction_Edit_Post);
                String renameTopic = threadFragment.activity.getString(com.melvodex.iap.R.string.rename_topic);
                new AlertDialog.Builder(threadFragment.activity).setTitle(threadFragment.topic.getTitle()).setItems(new String[]{editPost, renameTopic}, new TitlePrefixDialogListener(threadFragment, editPost, postData, renameTopic)).create().show();
            } else {
                // Otherwise the post goes straight to editing, with the progress indicator shown
                // first.
                threadFragment.showProgress();
                threadFragment.editPost(postData);
            }
        } else if (threadFragment.activity.getString(com.melvodex.iap.R.string.ThreadActivity_dlgitem_delete).equals(option)) {
            MelvodexTracker.getInstance().trackPost("Delete");
            // deletePost takes a flag: true deletes the post, and false (the undelete branch
            // below) restores it.
            threadFragment.deletePost(postData, true);
        } else if (threadFragment.activity.getString(com.melvodex.iap.R.string.ThreadActivity_dlgitem_undelete).equals(option)) {
            MelvodexTracker.getInstance().trackPost("Undelete");
            threadFragment.deletePost(postData, false);
        } else if (threadFragment.activity.getString(com.melvodex.iap.R.string.ThreadActivity_dlgitem_approve).equals(option)) {
            MelvodexTracker.getInstance().trackPost("Approve");
            // setPostApproved follows the same pattern: true approves, false unapproves.
            threadFragment.setPostApproved(postData, true);
        } else if (threadFragment.activity.getString(com.melvodex.iap.R.string.ThreadActivity_dlgitem_unapprove).equals(option)) {
            MelvodexTracker.getInstance().trackPost("Unapprove");
            threadFragment.setPostApproved(postData, false);
        } else {
            // The ban label is rebuilt as the ban string, a space, and the author's display name
            // or user name. It must equal the chosen label exactly.
            StringBuilder builder = new StringBuilder();
            StringHelper.appendContextString(threadFragment.activity, com.melvodex.iap.R.string.ban, builder, " ");
            if (builder.append(postData.author.getForumUserDisplayNameOrUserName()).toString().equals(option)) {
                MelvodexTracker.getInstance().trackPost("Spam");
                Intent intent = new Intent(threadFragment.activity, BanUserActivity.class);
                intent.putExtra("username", postData.author.getForumUserDisplayNameOrUserName());
                intent.putExtra("melvodex_forum_id", threadFragment.forumStatus.getId());
                // isBan passes the post's current isBanned flag to BanUserActivity.
                intent.putExtra("isBan", postData.isBanned);
                threadFragment.activity.startActivity(intent);
            } else if (threadFragment.activity.getString(com.melvodex.iap.R.string.move).equals(option)) {
                MelvodexTracker.getInstance().trackPost("Move");
                // movedPosts is reset to hold only this post, dropping any left from an earlier
                // move.
                threadFragment.movedPosts.clear();
                threadFragment.movedPosts.add(postData);
                // For the three SMF forum kinds, the post is moved at once through ForumTopicApi,
                // with both extra arguments null. Other forums open ModerateActivity with action
                // code 3.
                if (threadFragment.forumStatus.isSMF() || threadFragment.forumStatus.isSMF1() || threadFragment.forumStatus.isSMF2()) {
                    new ForumTopicApi(threadFragment.forumStatus, threadFragment.activity).movePost(postData.getPostId(), null, null);
                } else {
                    Intent intent2 = new Intent(threadFragment.activity, ModerateActivity.class);
                    intent2.putExtra("melvodex_forum_id", threadFragment.forumStatus.getId());
                    intent2.putExtra("select_forum_action", 3);
                    intent2.putExtra("post", postData);
                    intent2.putExtra("topic", threadFragment.topic);
                    // Started from the fragment with request code 901, so the result comes back to
                    // the fragment's onActivityResult.
                    threadFragment.startActivityForResult(intent2, 901);
                }
            }
        }
    }
}
