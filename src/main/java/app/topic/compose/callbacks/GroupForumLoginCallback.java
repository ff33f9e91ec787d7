/*
 * Login result callback for the subforum search screen. On success it resumes composing through
 * checkAndCompose with the fresh status and the stored subforum. On failure it closes the progress
 * dialog and shows the message, or a network error text.
 */
package app.topic.compose.callbacks;

import app.login.connect.ForumLoginManager;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

public final class GroupForumLoginCallback implements ForumLoginManager.LoginCallback {
    public final GroupSearchSubforumToComposeTopicActivity activity;
    public final Subforum subforum;

    @Override
    public final void onResult(boolean success, ForumStatus forumStatus, String message, String responseString, boolean canceled) {
        if (success) {
            activity.checkAndCompose(forumStatus, subforum);
        } else {
            String errorMsg = message;
            if (StringUtils.isEmptyString(message)) {
                errorMsg = activity.getString(R.string.network_error);
            }
            // Only the failure path closes the dialog; the success path does not touch it here.
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
            ToastUtils.showToastSafe(activity, errorMsg);
        }
    }

    public GroupForumLoginCallback(GroupSearchSubforumToComposeTopicActivity activity, Subforum subforum) {
        this.activity = activity;
        this.subforum = subforum;
    }
}
