/*
 * Dialog list handler that stores the tapped row as the selected prefix index, shifted down by one
 * when a prefix is required. Row 3 gives 3 when prefixes are optional and 2 otherwise, and row 0
 * gives -1.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class SubforumSelectListener implements DialogInterface.OnClickListener {
  public final CreateTopicActivity activity;

  public SubforumSelectListener(CreateTopicActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (activity.isPrefixOptional)
      activity.selectedPrefixIndex = which;
    else
      activity.selectedPrefixIndex = which - 1;
  }
}
