/*
 * Dialog button handler that removes one option row from the poll form. It deletes both the view
 * and the options entry at the same index so the two stay aligned. If the view is no longer in the
 * container, nothing changes.
 */
package poll.create;

import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public class RemoveOptionClickListener implements DialogInterface.OnClickListener {
  public final CreatePollActivity activity;
  public final View optionView;

  public RemoveOptionClickListener(CreatePollActivity activity, View optionView) {
    this.activity = activity;
    this.optionView = optionView;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    int index = activity.optionsContainer.indexOfChild(optionView);
    if (index >= 0) {
      activity.optionsContainer.removeView(optionView);
      activity.options.remove(index);
    }
  }
}
