/*
 * Login callback used by the search screen's card handler. On success it calls checkAndCompose
 * with the status returned by the login and the stored item. On failure it toasts the message, or
 * the network-error string when the message is empty.
 */
package app.topic.compose.callbacks;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

public final class SubforumSelectResultListener implements ForumLoginManager.LoginCallback {
    public final GroupSearchSubforumToComposeTopicActivity activity;
    public final Object item;

    public SubforumSelectResultListener(GroupSearchSubforumToComposeTopicActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override // app.login.connect.ForumLoginManager.LoginCallback
    public final void onResult(boolean success, ForumStatus forumStatus, String message, String extra, boolean flag) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        Object item = this.item;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        if (success) {
            // The cast relies on the card listener, which creates this callback only with items
            // that passed its Subforum check.
            activity.checkAndCompose(forumStatus, (Subforum) item);
            return;
        }
        // An empty message falls back to the generic network-error text.
        ToastUtils.showToastSafe(activity, StringUtils.isEmptyString(message) ? activity.getString(R.string.network_error) : message);
    }
}
