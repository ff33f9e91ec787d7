/*
 * Dialog button handler that closes the login activity, like the cancel listener.
 */
package facebook.login.dialog;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

public class LoginDialogDismissListener implements DialogInterface.OnClickListener {
    public final FacebookLoginActivity activity;

    public LoginDialogDismissListener(FacebookLoginActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
