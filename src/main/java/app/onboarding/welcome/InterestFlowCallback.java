/*
 * Receives the result that SignInHelper reports through its callback field: it hides the helper's
 * progress indicator and, when fromSignIn is true and the host is an ObInterestActivity, saves
 * that activity's forums as favorites; the first flag is not read.
 */
package app.onboarding.welcome;

import app.account.signin.SignInHelper;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;

public final class InterestFlowCallback implements SignInHelper.SignInCallback {

    public final WelcomeFragment fragment;

    public InterestFlowCallback(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean flag, boolean fromSignIn) {
        WelcomeFragment welcome = this.fragment;
        welcome.loginController.dismissProgress();
        if (fromSignIn) {
            BaseToolbarActivity activity = welcome.activity;
            if (activity instanceof ObInterestActivity) {
                ((ObInterestActivity) activity).saveForumsAsFavorite();
            }
        }
    }
}
