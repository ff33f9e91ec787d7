/*
 * Rx text-change callback that caps the poll subject at 100 characters. Longer text shows a toast,
 * is cut to its first 100 characters, and the cursor is placed at the end.
 */
package poll.create;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.iap.R;

import rx.functions.Action1;

public class PollTextLengthLimiter implements Action1 {
  public final CreatePollActivity activity;

  public PollTextLengthLimiter(CreatePollActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object s) {
    String chars = s.toString();
    if (chars.length() > 100) {
      ToastUtils.showToast(activity.getString(R.string.poll_text_input_max, 100));
      String subChar = chars.substring(0, 100);
      activity.subjectInput.setText(subChar);
      activity.subjectInput.setSelection(subChar.length());
    }
  }
}
