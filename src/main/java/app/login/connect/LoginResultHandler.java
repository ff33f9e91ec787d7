/*
 * Handles the outcome of a login attempt.
 */
package app.login.connect;

import app.util.StringUtils;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;

public class LoginResultHandler implements ForumLoginManager.LoginCallback {

    public final ForumLoginManager host;

    public LoginResultHandler(ForumLoginManager loginManager2) {
        host=loginManager2;
    }

    @Override
    public void onResult(boolean isSuccessful, ForumStatus forumStatus, String result, String errorMessage, boolean isAuthError) {
        // The progress indicator is dismissed before either branch, so it closes on failure too.
        host.dismissProgress();
        // On failure only a non-empty result is shown, as a toast, and errorMessage is not shown.
        // Only successes reach host.loginCallback, and only when one is set.
        if (!isSuccessful) {
            if (!StringUtils.isEmptyString(result)) {
                ToastUtils.showToastSafe(host.activity, result);
            }
        } else {
            if (host.loginCallback != null) {
                host.loginCallback.onResult(true, forumStatus, result, errorMessage, isAuthError);
            }
        }
    }
}
