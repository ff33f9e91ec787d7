/*
 * Resumes opening the private-message composer after a forum login started by PmNavigator,
 * carrying the activity, the recipient, the finish mode and the tracking value through the login
 * round trip.
 */
package app.forum.ui;

import android.app.Activity;

import app.login.connect.ForumLoginManager;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

public final class PmLoginListener implements ForumLoginManager.LoginCallback {
    public final Activity activity;
    public final UserBean user;
    public final Integer mode;
    public final Integer trackValue;

    @Override
    public final void onResult(boolean success, ForumStatus status, String message, String extra, boolean extraFlag) {
        Activity a = this.activity;
        UserBean u = this.user;
        Integer m = this.mode;
        Integer v = this.trackValue;
        // On success the composer is tried again with the status the login returned; on failure
        // the login's message is shown as a toast. The extra string and flag are ignored.
        if (success) {
            PmNavigator.openPmCompose(a, status, u, m, v);
        } else {
            ToastUtils.showToastSafe(a, message);
        }
    }

    public PmLoginListener(Activity activity, UserBean user, Integer mode, Integer trackValue) {
        this.activity = activity;
        this.user = user;
        this.mode = mode;
        this.trackValue = trackValue;
    }
}
