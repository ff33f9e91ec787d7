/*
 * Receives the result of the registration login started by RegisterFragment. It always calls
 * onRefresh on a ForumMenuListener host, matching the showMessages call made before the request,
 * and shows a toast only for a failure that comes with a non-empty message. A successful result
 * leads to no further action here.
 */
package app.login.connect;

import app.forum.menu.ForumMenuListener;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;

public class RegisterResultListener implements ForumLoginManager.LoginCallback {

    public final RegisterFragment fragment;

    public RegisterResultListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean result, ForumStatus forumStatus, String errorMessage, String loggedInUsername, boolean isSSO) {
        if (fragment.activity instanceof ForumMenuListener)
            ((ForumMenuListener) fragment.activity).onRefresh();
        if (!result && !StringUtils.isEmptyString(errorMessage)) {
            ToastUtils.showToastSafe(fragment.activity, errorMessage);
        }
    }
}
