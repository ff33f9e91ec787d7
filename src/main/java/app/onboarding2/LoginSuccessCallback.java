/*
 * Account-sync callback for onboarding login in which only the accounts-loaded step acts: it
 * dismisses the login helper's progress and finishes onboarding with true. The profile and
 * onAuInfoLoaded steps do nothing.
 */
package app.onboarding2;

import java.util.ArrayList;

import org.json.JSONObject;

import app.account.signin.AccountSignInHelper;
import app.account.sync.AccountSyncManager;
import app.model.OrderedItem;
import app.network.request.ApiResponse;

public class LoginSuccessCallback extends AccountSyncManager.AccountSyncCallback {
    public final OnboardingLoginFragment fragment;

    public LoginSuccessCallback(OnboardingLoginFragment onboardingLoginFragment) {
        fragment = onboardingLoginFragment;
    }

    @Override
    public void onProfileLoaded(ApiResponse apiResponse, JSONObject jSONObject) {
    }

    @Override
    public void onAccountsLoaded(ApiResponse apiResponse, ArrayList<OrderedItem> arrayList) {
        // Reads fragment.loginHelper, so the fragment must already have run onActivityCreated.
        this.fragment.loginHelper.dismissProgress();
        AccountSignInHelper.finishOnboarding(this.fragment.activity, true);
    }

    @Override
    public void onAuInfoLoaded(ApiResponse apiResponse, JSONObject jSONObject) {
    }
}
