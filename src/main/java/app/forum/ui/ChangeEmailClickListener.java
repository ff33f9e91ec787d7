/*
 * Handles the change-email button of the confirm-email dialog by opening
 * UpdateTTIDPwdEmailActivity with launch code 3; unlike the confirm and cancel paths, it sends no
 * result to the callback.
 */
package app.forum.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

public final class ChangeEmailClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EmailDialogs.ConfirmEmailCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity a = this.activity;
        UpdateTTIDPwdEmailActivity.launch(a, 3);
    }

    public ChangeEmailClickListener(Activity activity, EmailDialogs.ConfirmEmailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
