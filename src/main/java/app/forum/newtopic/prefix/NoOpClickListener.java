/*
 * Dialog click listener that does nothing; the constructor's activity is neither stored nor used.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {
  public NoOpClickListener(CreateTopicActivity activity) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
