/*
 * Takes the result of a username check for OnboardingAvatarFragment and either shows the rejection
 * on the fragment or goes on to sign up or sign in through AccountSignInHelper with an
 * UpdateCompleteListener.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;

import java.util.HashMap;
import java.util.Map;

import app.account.signin.AccountSignInHelper;
import app.onboarding.UsernameCheckRequest;
import app.util.StringUtils;
import app.forum.follow.ActivityUtils;

public class ProfileUpdateCallback implements UsernameCheckRequest.UsernameCheckCallback {
    public final OnboardingAvatarFragment fragment;

    public ProfileUpdateCallback(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Boolean success, String message) {
        // a true flag reports a rejected username; otherwise the sign-up or sign-in goes on
        if (success) {
            fragment.usernameInput.setResult(TextValidator.Result.NAN);
            // Only this exact server text picks the duplicated-name message. Any other text, such
            // as "Too short", is shown as given, and an empty one hides the error.
            if ("Username is already in use.".equals(message)) {
                OnboardingAvatarFragment.showUsernameValidation(fragment, TextValidator.Result.USERNAME_DUPLICATED, message);
            } else {
                OnboardingAvatarFragment.showUsernameValidation(fragment, TextValidator.Result.NAN, message);
            }
            // Progress is dismissed and the failure is logged with its reason, so the user can
            // edit the name and submit again.
            fragment.loader.dismissProgress();
            HashMap<String, String> params = new HashMap<>();
            params.put("Success", "false");
            params.put("Fail Reason", message);
            MelvodexTracker.getInstance().logEventWithParams("Update ：Update click Complete", params);
        } else {
            OnboardingAvatarFragment fragment2 = fragment;
            // True only when neither a local avatar URI nor an avatar URL is set; a gallery pick
            // sets both, which makes it false.
            boolean onlyUpdateProfile = ActivityUtils.isEmptyUri(fragment2.avatarUri) && StringUtils.isEmptyString(fragment2.avatarUrl);
            UpdateCompleteListener listener = new UpdateCompleteListener(fragment);
            AccountSignInHelper helper = new AccountSignInHelper(fragment2.activity);
            // Email sign-up passes the password read from the arguments; every other action type
            // passes the token instead.
            if (fragment2.actionType.equals(TIDSignActionType.SIGN_UP)) {
                helper.startAuSignUp(fragment2.username, fragment2.email,
                        fragment2.password, fragment2.avatarUri, listener);
            } else {
                helper.startOAuthSignIn(fragment2.token, fragment2.email, fragment2.actionType,
                        fragment2.username, fragment2.avatarUri, onlyUpdateProfile, listener);
            }
        }
    }
}
