/*
 * Records the tapped poll-duration choice index in the host activity's reservedInt, where
 * PollDurationListener reads it later; the host must be an ExpirationPicker.
 */
package app.forum.ui;

import android.content.DialogInterface;

import poll.create.ExpirationPicker;

public final class PollChoiceListener implements DialogInterface.OnClickListener {
    public final PollDialogHost target;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PollDialogHost t = this.target;
        if (t != null) {
            ((ExpirationPicker) t).activity.reservedInt = which;
        }
    }

    public PollChoiceListener(PollDialogHost target) {
        this.target = target;
    }
}
