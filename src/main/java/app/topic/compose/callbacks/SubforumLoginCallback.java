/*
 * Login result callback for a subforum picked on the selection screen. On success it retries
 * selectSubforum with the new status. On failure it closes the progress dialog and toasts the
 * login message, or a network error text when the message is empty.
 */
package app.topic.compose.callbacks;

import app.login.connect.ForumLoginManager;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

public final class SubforumLoginCallback implements ForumLoginManager.LoginCallback {
    public final TKSelectForumToComposeTopicActivity activity;
    public final Subforum subforum;

    @Override
    public final void onResult(boolean success, ForumStatus forumStatus, String message, String responseString, boolean canceled) {
        if (success) {
            activity.selectSubforum(forumStatus, subforum);
        } else {
            String errorMsg = message;
            if (StringUtils.isEmptyString(message)) {
                errorMsg = activity.getString(R.string.network_error);
            }
            // The dialog is closed only on failure. The success path hands control back to
            // selectSubforum without touching it.
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
            ToastUtils.showToastSafe(activity, errorMsg);
        }
    }

    public SubforumLoginCallback(TKSelectForumToComposeTopicActivity activity, Subforum subforum) {
        this.activity = activity;
        this.subforum = subforum;
    }
}
