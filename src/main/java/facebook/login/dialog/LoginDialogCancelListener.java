/*
 * Dialog button handler that closes the login activity.
 */
package facebook.login.dialog;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

public class LoginDialogCancelListener implements DialogInterface.OnClickListener {
    public final FacebookLoginActivity activity;

    public LoginDialogCancelListener(FacebookLoginActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
