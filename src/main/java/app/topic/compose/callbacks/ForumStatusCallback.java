/*
 * Login result callback for a child forum tapped in the selection list. On success it reports the
 * click back to the activity with the stored group and child positions. On failure it shows a
 * toast.
 */
package app.topic.compose.callbacks;

import app.login.connect.ForumLoginManager;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

public final class ForumStatusCallback implements ForumLoginManager.LoginCallback {
    public final TKSelectForumToComposeTopicActivity activity;
    public final int groupPosition;
    public final int childPosition;

    @Override
    public final void onResult(boolean success, ForumStatus forumStatus, String message, String responseString, boolean canceled) {
        if (success) {
            activity.onChildClicked(forumStatus, groupPosition, childPosition);
        } else {
            // A null or empty message falls back to the network error string, so the user sees
            // that text instead.
            ToastUtils.showToastSafe(activity, StringUtils.isEmptyString(message) ? activity.getString(R.string.network_error) : message);
        }
    }

    public ForumStatusCallback(TKSelectForumToComposeTopicActivity activity, int groupPosition, int childPosition) {
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }
}
