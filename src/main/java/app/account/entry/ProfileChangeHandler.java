/*
 * Receives the sign-in result for the account entry screen. It passes the confirm flag to the
 * activity first, then rebuilds the profile fragment's items if that fragment exists, and finally
 * sends an account-changed notice.
 */
package app.account.entry;

import app.account.signin.AccountSignInHelper;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class ProfileChangeHandler implements AccountSignInHelper.SignInCallback {
    public final AccountEntryActivity activity;

    public ProfileChangeHandler(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirm, ApiResponse response) {
        activity.onSignInResult(confirm);
        // profile update
        if (activity.profileFragment != null) {
            activity.profileFragment.buildItems();
        }

        // Sent after the activity and profile are updated, even when there is no profile fragment.
        AppUtils.notifyAccountChanged();
    }
}
