/*
 * Handles the confirm button of the confirm-email dialog: it passes the activity to
 * ViewGroupUtilsApi14.resendConfirmationEmail, then reports result 1 to the callback.
 */
package app.forum.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.entry.EmailConfirmListener;

public final class ConfirmEmailClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EmailDialogs.ConfirmEmailCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity a = this.activity;
        EmailDialogs.ConfirmEmailCallback cb = this.callback;
        ViewGroupUtilsApi14.resendConfirmationEmail(a);
        // The resend runs before this check, so it happens even with no callback; a non-null
        // callback must be an EmailConfirmListener.
        if (cb != null) {
            ((EmailConfirmListener) cb).onConfirmResult(1);
        }
    }

    public ConfirmEmailClickListener(Activity activity, EmailDialogs.ConfirmEmailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
