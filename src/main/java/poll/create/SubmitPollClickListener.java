/*
 * Dialog button handler that calls the activity's restoreSavedPoll, whichever button was pressed.
 */
package poll.create;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public class SubmitPollClickListener implements DialogInterface.OnClickListener {
  public final CreatePollActivity activity;

  public SubmitPollClickListener(CreatePollActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, int which) {
    activity.restoreSavedPoll();
  }
}
