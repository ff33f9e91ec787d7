/*
 * Dialog button handler that removes the saved poll draft through the activity's draft store,
 * whichever button was pressed.
 */
package poll.create;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public class ClearDraftClickListener implements DialogInterface.OnClickListener {
  public final CreatePollActivity activity;

  public ClearDraftClickListener(CreatePollActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.draftStore.clearDraft();
  }
}
