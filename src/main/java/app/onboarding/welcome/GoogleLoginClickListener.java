/*
 * Handles a tap on the Google image: logs the start click as LoginGG, then starts Google sign-in
 * through the fragment's SignInHelper, which onCreateView builds before attaching this listener.
 */
package app.onboarding.welcome;

import android.view.View;

import app.account.signin.SignInHelper;

import com.melvodex.base.analytics.MelvodexTracker;

public final class GoogleLoginClickListener implements View.OnClickListener {
    public final WelcomeFragment fragment;

    public GoogleLoginClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        WelcomeFragment welcome = this.fragment;
        MelvodexTracker.getInstance().logEventWithParam("ob_welcome_click_start", "Type", "LoginGG");
        SignInHelper controller = welcome.loginController;
        controller.startGoogleLogin();
    }
}
