/*
 * Receives the result of a forum-status request for the create-topic screen. Both outcomes first
 * hide the loading indicator. An error shows its message as a short toast. A non-null status is
 * stored on the activity and in the shared status cache, and then it either starts a login or
 * refreshes the header, views and subforum.
 */
package app.forum.newtopic.prefix;

import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.forum.ForumStatus;

import app.login.connect.ForumLoginManager;
import app.util.ForumApiCall;
import app.util.ForumStatusCache2;

public class CreateTopicForumCallback implements ForumApiCall.ForumStatusListener {
  public final CreateTopicActivity activity;

  public CreateTopicForumCallback(CreateTopicActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onError(int result, String errStr) {
    activity.hideLoading();
    Toast.makeText(activity.context, errStr, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(ForumStatus forumStatus) {
    activity.hideLoading();
    // A null status leaves the activity's previous status and the cache untouched.
    if (forumStatus == null) return;
    activity.forumStatus = forumStatus;
    ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(activity.forumStatus.getId(), activity.forumStatus);
    // Login starts only when the status is not logged in and isTtg is false. No callback is
    // passed, so the views are not refreshed on this path.
    if (!activity.forumStatus.isLogin() && !activity.forumStatus.melvodexForum.isTtg()) {
      new ForumLoginManager(activity.context).login(activity.forumStatus, null);
    } else {
      activity.refreshHeader();
      activity.updateViews();
      activity.applySubforum(activity.subforum);
    }
  }
}
