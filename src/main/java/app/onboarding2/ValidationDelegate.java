/*
 * Validation listener that passes each result to the static
 * OnboardingAvatarFragment.showUsernameValidation with a null last argument. The field and the
 * boolean flag it receives are not used.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

/** Delegates to OnboardingAvatarFragment.showUsernameValidation(). */
class ValidationDelegate implements AutoValidateEditText.ValidationListener {

    private final OnboardingAvatarFragment host;

    ValidationDelegate(OnboardingAvatarFragment host) {
        this.host = host;
    }

    @Override
    public void onFieldValidated(AutoValidateEditText field, TextValidator.Result result, boolean wasReachedEnd) {
        OnboardingAvatarFragment.showUsernameValidation(host, result, null);
    }
}
