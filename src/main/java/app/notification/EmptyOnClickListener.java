/*
 * Dialog button listener whose click callback does nothing, whichever button is pressed.
 */
package app.notification;

import android.content.DialogInterface;

public class EmptyOnClickListener implements DialogInterface.OnClickListener {
    /**
     * The handler argument is not stored, so it is never called.
     */
    public EmptyOnClickListener(NotificationClickHandler handler) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
