/*
 * Adapter that gives the dialog listeners the poll activity as a PollDialogHost, keeping only a
 * reference to the activity.
 */
package poll.create;

import app.forum.ui.PollDialogHost;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public class ExpirationPicker implements PollDialogHost {
  public final CreatePollActivity activity;

  public ExpirationPicker(CreatePollActivity activity) {
    this.activity = activity;
  }
}
