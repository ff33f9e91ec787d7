/*
 * Login callback for the forum-selection screen. On success it opens the subforum-search screen
 * with the chosen forum's id in the "melvodex_forum_id" extra. On failure it toasts the login
 * message, or the network-error string when the message is empty.
 */
package app.topic.compose.callbacks;

import android.content.Intent;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

public final class SelectForumResultListener implements ForumLoginManager.LoginCallback {
    public final TKSelectForumToComposeTopicActivity activity;
    public final ForumStatus forumStatus;

    public SelectForumResultListener(TKSelectForumToComposeTopicActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    @Override // app.login.connect.ForumLoginManager.LoginCallback
    public final void onResult(boolean success, ForumStatus status, String message, String extra, boolean flag) {
        TKSelectForumToComposeTopicActivity activity = this.activity;
        ForumStatus selectedStatus = this.forumStatus;
        int defaultIndex = TKSelectForumToComposeTopicActivity.defaultIndex;
        if (success) {
            // The id comes from the status passed to the constructor, not from the status handed
            // to onResult.
            Integer id = selectedStatus.getId();
            // Unboxing requires a non-null id; a null would throw NullPointerException here.
            int intValue = id.intValue();
            Intent intent = new Intent(activity, GroupSearchSubforumToComposeTopicActivity.class);
            intent.putExtra("melvodex_forum_id", intValue);
            activity.startActivity(intent);
            return;
        }
        // If isEmptyString reports the message as empty, the generic network-error text is shown
        // instead.
        ToastUtils.showToastSafe(activity, StringUtils.isEmptyString(message) ? activity.getString(R.string.network_error) : message);
    }
}
