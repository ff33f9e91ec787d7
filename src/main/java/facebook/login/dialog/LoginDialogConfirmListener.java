/*
 * Dialog button handler that marks the login activity as needing an email login and then starts a
 * login through the Facebook SDK that requests the "email" read permission.
 */
package facebook.login.dialog;

import android.content.DialogInterface;

import com.facebook.login.LoginManager;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;

import java.util.Arrays;

public class LoginDialogConfirmListener implements DialogInterface.OnClickListener {
    public final FacebookLoginActivity activity;

    public LoginDialogConfirmListener(FacebookLoginActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set before the request starts, so it is already in place when the login
        // result returns to the activity.
        activity.emailLoginRequired = true;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
    }
}
