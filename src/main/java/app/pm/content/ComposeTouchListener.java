/*
 * Redirects a touch on some view to the message text field, so that tapping around the field
 * focuses it and places the cursor at the end of the text.
 */
package app.pm.content;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class ComposeTouchListener implements View.OnTouchListener
{
    public final CreateMessageActivity activity;

    public ComposeTouchListener(CreateMessageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        EditText messageContent = activity.messageContent;
        // Returns false without consuming the touch when the field is missing or GONE, so the
        // touched view handles the touch as usual.
        if (messageContent == null || messageContent.getVisibility() == View.GONE) {
            return false;
        }

        activity.messageContent.setFocusable(true);

        activity.messageContent.requestFocus();
        // Builds a synthetic event at the field's own X/Y with the original action. It is recycled
        // after dispatch because obtain takes it from a shared pool.
        MotionEvent contentTouch = MotionEvent.obtain(0, 0,
                event.getAction(), activity.messageContent.getX(),
                activity.messageContent.getY(), 0);
        activity.messageContent.dispatchTouchEvent(contentTouch);
        activity.messageContent.setSelection(activity.messageContent.getEditableText().length());
        contentTouch.recycle();
        return true;
    }
}
