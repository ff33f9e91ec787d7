/*
 * Dialog button handler with an empty action, so its button simply lets the dialog close; the
 * activity argument is not kept.
 */
package poll.create;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {
  public NoOpClickListener(CreatePollActivity activity) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
