/*
 * Click handler that opens the poll editor for the current forum, logging in first when the forum
 * status is not logged in.
 */
package app.forum.newtopic.prefix;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.base.forum.ForumStatus;

import app.login.connect.ForumLoginManager;
import app.util.ToastUtils;

public class PollClickListener implements View.OnClickListener {
  public final CreateTopicActivity activity;

  public PollClickListener(CreateTopicActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (!activity.forumStatus.isLogin()) {
      // The login result replaces the activity's status before the launch, so the new status's id
      // is used. On success the poll hint is hidden; on failure the error message is shown as a
      // toast.
      new ForumLoginManager(activity).login(activity.forumStatus, new ForumLoginManager.LoginCallback() {
        @Override
        public void onResult(boolean success, ForumStatus status, String errorMsg, String trackAction, boolean showVip) {
          if (success) {
            activity.forumStatus = status;
            CreatePollActivity.launch(activity.context, activity.forumStatus.getId(), 9);
            activity.pollHint.setVisibility(View.GONE);
          } else
            ToastUtils.showToastSafe(activity.context, errorMsg);
        }
      });
      // This return keeps the editor from opening before the login result arrives.
      return;
    }
    CreatePollActivity.launch(activity.context, activity.forumStatus.getId(), 9);
  }
}
