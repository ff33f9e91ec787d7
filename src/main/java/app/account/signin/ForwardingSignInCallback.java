/*
 * Wraps a SignInCallback so that the wrapped callback runs first and, only on success, onboarding
 * is finished for the stored activity.
 */
package app.account.signin;

import android.app.Activity;

import app.network.request.ApiResponse;

public final class ForwardingSignInCallback implements AccountSignInHelper.SignInCallback {

    public final AccountSignInHelper.SignInCallback delegate;

    public final Activity activity;

    public ForwardingSignInCallback(AccountSignInHelper.SignInCallback l, Activity activity) {
        this.delegate = l;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, ApiResponse data) {
        if(delegate != null) {
            delegate.onResult(success, data);
        }
        // A null delegate is allowed. finishOnboarding still runs on success, with skipGetUserInfo
        // false.
        if (success) {
            AccountSignInHelper.finishOnboarding(activity,false);
        }
    }
}
