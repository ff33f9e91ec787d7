/*
 * A sign-in result callback that saves the interest activity's picked forums as favorites when
 * isProceed is true and the host is ObInterestActivity. The ok flag is not read, so a proceed with
 * a failed result still saves.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;

import app.account.signin.SignInHelper;

public class InterestDoneCallback implements SignInHelper.SignInCallback {
    public final OnboardingSignUpFragment holder;

    public InterestDoneCallback(OnboardingSignUpFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(boolean ok, boolean isProceed) {
        if (isProceed) {
            if (this.holder.activity instanceof ObInterestActivity) {
                ((ObInterestActivity) this.holder.activity).saveForumsAsFavorite();
            }
        }
    }
}
