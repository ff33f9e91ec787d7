/*
 * Ends the email login flow once the account sync has delivered the account list. It saves the
 * username from the login fragment's input and then calls finishOnboarding with true. The profile
 * and auth-info callbacks do nothing.
 */
package app.onboarding2;

import java.util.ArrayList;

import org.json.JSONObject;

import app.account.signin.AccountSignInHelper;
import app.account.sync.AccountSyncManager;
import app.forum.cache.AppUtils;
import app.model.OrderedItem;
import app.network.request.ApiResponse;

/**
 * Callback for AccountSyncManager.refresh() after a successful sign-in.
 * Only onAccountsLoaded triggers completion; others are no-ops.
 */
class ForumSyncCallback extends AccountSyncManager.AccountSyncCallback {

    private final EmailLoginFragment host;

    ForumSyncCallback(EmailLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onProfileLoaded(ApiResponse response, JSONObject obj) {
    }

    @Override
    public void onAuInfoLoaded(ApiResponse response, JSONObject obj) {
    }

    @Override
    public void onAccountsLoaded(ApiResponse response, ArrayList<OrderedItem> list) {
        // The username is stored before finishOnboarding is called.
        AppUtils.saveUsername(host.activity, host.usernameInput);
        AccountSignInHelper.finishOnboarding(host.activity, true);
    }
}
