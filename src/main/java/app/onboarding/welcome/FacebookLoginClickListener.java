/*
 * Handles a tap on the Facebook image: logs the start click as LoginFB and starts Facebook sign-in
 * through the fragment's SignInHelper, whose results go to the callbacks the fragment installed on
 * it.
 */
package app.onboarding.welcome;

import android.view.View;

import app.account.signin.SignInHelper;
import app.status.UserSession;
import app.text.StringHelper;

import com.melvodex.base.analytics.MelvodexTracker;

import java.util.HashMap;

public final class FacebookLoginClickListener implements View.OnClickListener {
    public final WelcomeFragment fragment;

    public FacebookLoginClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        WelcomeFragment welcome = this.fragment;
        MelvodexTracker.getInstance().logEventWithParam("ob_welcome_click_start", "Type", "LoginFB");
        SignInHelper controller = welcome.loginController;
        controller.startFacebookLogin();
        UserSession session = UserSession.getInstance();
        // The session is checked as soon as startFacebookLogin returns, so the sign-up event is
        // logged only if a user counts as logged in at that moment.
        if (session.isLoggedIn()) {
            HashMap params = StringHelper.createSingleEntryMap("AccountType", "Facebook");
            MelvodexTracker.getInstance().logEventWithParams("Bound TTID View : Sign Up", params);
        }
    }
}
