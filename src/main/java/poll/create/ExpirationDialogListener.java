/*
 * Click handler that opens a single-choice dialog for how long a poll runs. The entries come from
 * the expiration_time array and the preselected row is the activity's reservedInt. The row
 * listener and the positive-button listener both receive the same ExpirationPicker wrapping the
 * activity.
 */
package poll.create;

import android.app.AlertDialog;
import android.view.View;

import app.forum.ui.PollChoiceListener;
import app.forum.ui.PollDurationListener;
import app.host.HostActivity;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.iap.R;

public class ExpirationDialogListener implements View.OnClickListener {
  public final CreatePollActivity activity;

  public ExpirationDialogListener(CreatePollActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    HostActivity hostActivity = activity.self;
    String title = hostActivity.getResources().getString(R.string.run_poll_for);

    // setSingleChoiceItems needs a valid index into the array here, or -1 for no preselected row.
    int checkedItem = activity.reservedInt;
    ExpirationPicker pollDialogHost = new ExpirationPicker(activity);
    // The negative button has a null listener but still closes the dialog, because AlertDialog
    // dismisses on any button press.
    new AlertDialog.Builder(hostActivity)
            .setTitle(title)
            .setSingleChoiceItems(
                    hostActivity.getResources().getStringArray(com.syledor.tapatalkpro.activity.R.array.expiration_time),
                    checkedItem,
                    new PollChoiceListener(pollDialogHost)
            )
            .setPositiveButton(
                    hostActivity.getResources().getString(R.string.dlg_positive_button),
                    new PollDurationListener(pollDialogHost)
            )
            .setNegativeButton(
                    hostActivity.getResources().getString(R.string.cancel),
                    null
            )
            .show();
  }
}
