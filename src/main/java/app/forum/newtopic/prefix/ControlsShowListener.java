/*
 * Dialog button handler that shows the title, subject and poll containers unless the activity is
 * in edit mode with a nonzero view mode, then hides the loading overlay.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public final class ControlsShowListener implements DialogInterface.OnClickListener {
  public final CreateTopicActivity activity;

  public ControlsShowListener(CreateTopicActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    CreateTopicActivity activity = this.activity;
    if (activity.viewMode == 0 || !activity.isEditMode()) {
      activity.titleContainer.setVisibility(View.VISIBLE);
      activity.subjectContainer.setVisibility(View.VISIBLE);
      activity.pollContainer.setVisibility(View.VISIBLE);
    }
    // This runs on every click, so the overlay is dismissed even when the containers stay hidden.
    activity.loadingOverlay.setVisibility(View.GONE);
  }
}
