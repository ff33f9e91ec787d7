/*
 * Touch handler that redirects a touch to the activity's message input and leaves the cursor at
 * the end of its text.
 */
package app.forum.newtopic.prefix;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class EditTextTouchListener implements View.OnTouchListener {
  public final CreateTopicActivity activity;

  public EditTextTouchListener(CreateTopicActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // While the input is hidden the touch is not consumed, so it passes on to other handlers;
    // otherwise it is consumed.
    if (activity.messageInput.getVisibility() == View.GONE) return false;
    activity.messageInput.setFocusable(true);
    activity.messageInput.requestFocus();
    // The replayed event copies only the action, with zero times and no meta state.
    MotionEvent event2 = MotionEvent.obtain(0, 0, event.getAction(),
            activity.messageInput.getX(), activity.messageInput.getY(), 0);
    activity.messageInput.dispatchTouchEvent(event2);
    // move the cursor to the end of the text
    activity.messageInput.setSelection(activity.messageInput.getEditableText().length());
    // Recycle the MotionEvent
    event2.recycle();
    return true;
  }
}
