/*
 * Handles the two-choice dialog about the account email. Choice 0 opens UpdateTTIDPwdEmailActivity
 * through its launch method with the argument 3. Any other choice asks for the confirmation email
 * to be sent again and shows a toast naming the current session email.
 */
package app.settings.notify2;

import android.content.DialogInterface;

import androidx.transition.ViewGroupUtilsApi14;

import app.status.UserSession;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.melvodex.iap.R;

public class EmailConfirmListener implements DialogInterface.OnClickListener{
    public final MelvodexAccountSettingsActivity activity;

    public EmailConfirmListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            UpdateTTIDPwdEmailActivity.launch(activity.selfActivity, 3);
        } else {
            ViewGroupUtilsApi14.resendConfirmationEmail(activity.selfActivity);
            // The toast text comes from the confirmation_email_send string, with the session's
            // email filled in.
            ToastUtils.showToast(activity.selfActivity.getString(R.string.confirmation_email_send,
                    UserSession.getInstance().getEmail()));
        }
    }
}
