/*
 * Dialog button handler that loads the forum's status again. It shows the activity's progress
 * indicator and then starts an asynchronous forum API call. The result goes to
 * CreateTopicForumCallback, which hides the indicator again.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.util.ForumApiCall;

public class ForumLoadClickListener implements DialogInterface.OnClickListener {
  public final CreateTopicActivity activity;
  public final MelvodexForum forum;

  public ForumLoadClickListener(CreateTopicActivity activity, MelvodexForum forum) {
    this.activity = activity;
    this.forum = forum;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.showProgress();
    new ForumApiCall(activity.context, forum, MelvodexEngine.CallMethod.ASNC)
            .execute(false, new CreateTopicForumCallback(activity));
  }
}
