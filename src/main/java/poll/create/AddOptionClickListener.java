/*
 * Click handler that adds an empty poll option unless the option count has already reached the
 * forum's maximum, in which case it only shows a toast. Example: with a limit of 10 and 10
 * options, a tap adds nothing.
 */
package poll.create;

import android.view.View;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.iap.R;

public class AddOptionClickListener implements View.OnClickListener {
  public final CreatePollActivity activity;

  public AddOptionClickListener(CreatePollActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    int maxPollOptions = activity.forumStatus.getMaxPollOptions();

    if (activity.options.size() >= maxPollOptions) {
      ToastUtils.showToast(activity.getString(R.string.poll_option_max));
      return;
    }

    activity.addOption("");
  }
}
