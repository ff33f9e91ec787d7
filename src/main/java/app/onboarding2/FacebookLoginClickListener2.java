/*
 * Starts Facebook sign-in through the owning fragment's login helper on tap. If a session is
 * already logged in, it then logs an account-binding event.
 */
package app.onboarding2;

import android.view.View;

import app.status.UserSession;
import app.text.StringHelper;
import app.util.Logger2;

import com.melvodex.base.analytics.MelvodexTracker;

import java.util.HashMap;

public class FacebookLoginClickListener2 implements View.OnClickListener {

    public final OnboardingLoginFragment owner;

    public FacebookLoginClickListener2(OnboardingLoginFragment onboardingLoginFragment) {
        this.owner = onboardingLoginFragment;
    }

    @Override
    public void onClick(View v) {
        Logger2.log("track_account", "Login - FBBtn", 'd');
        this.owner.loginHelper.startFacebookLogin();
        // This check runs after startFacebookLogin, while the Google listener checks before
        // starting.
        if (UserSession.getInstance().isLoggedIn()) {
            HashMap hashMap = StringHelper.createSingleEntryMap("AccountType", "Facebook");
            MelvodexTracker.getInstance().logEventWithParams("Bound TTID View : Log In", hashMap);
        }
    }
}
