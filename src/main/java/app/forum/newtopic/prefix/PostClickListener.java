/*
 * Dialog button handler that calls the activity's closeTopic, whichever button was pressed.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class PostClickListener implements DialogInterface.OnClickListener {
  public final CreateTopicActivity activity;

  public PostClickListener(CreateTopicActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.closeTopic();
  }
}
