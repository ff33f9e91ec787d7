/*
 * On tap, logs the account-binding event when a session is already logged in, then starts Google
 * sign-in through the owning fragment's login helper.
 */
package app.onboarding2;

import android.view.View;

import app.status.UserSession;
import app.text.StringHelper;

import com.melvodex.base.analytics.MelvodexTracker;

import java.util.HashMap;

public class GoogleLoginClickListener2 implements View.OnClickListener {

    public final OnboardingLoginFragment owner;

    public GoogleLoginClickListener2(OnboardingLoginFragment onboardingLoginFragment) {
        this.owner = onboardingLoginFragment;
    }

    @Override
    public void onClick(View v) {
        // The check runs before startGoogleLogin, so it reflects the session as it was at the tap.
        if (UserSession.getInstance().isLoggedIn()) {
            HashMap hashMap = StringHelper.createSingleEntryMap("AccountType", "Google");
            MelvodexTracker.getInstance().logEventWithParams("Bound TTID View : Log In", hashMap);
        }
        this.owner.loginHelper.startGoogleLogin();
    }
}
