/*
 * Takes the result of an email availability check for the sign-up form and applies it to the
 * owning fragment. It marks the email field as valid or duplicated, sets the field's icon and
 * error text, then re-checks the submit button.
 */
package app.onboarding2;

import app.onboarding.EmailCheckRequest;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

public class EmailCheckCallback implements EmailCheckRequest.EmailCheckCallback {

    public final EmailRegisterFragment fragment;
    public final AutoValidateEditText field;

    public EmailCheckCallback(EmailRegisterFragment fragment, AutoValidateEditText field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public void onResult(Boolean isSuccess, boolean isEmailChanged, String errorMsg, String email) {
        // When the check reports the email was changed, the returned address becomes the
        // fragment's username.
        if (isEmailChanged) {
            fragment.username = email;
        }
        // A true result means the email is already registered
        if (!(isSuccess != null && isSuccess.booleanValue())) {
            TextValidator.Result result = TextValidator.Result.SUCCESS;
            fragment.updateFieldIcon(field, 1);
            field.setResult(result);
            // With SUCCESS and an empty message, showFieldError finds no text, so no new tip is
            // shown; a tip left from an earlier error stays visible.
            fragment.showFieldError(field, result, "");
            fragment.updateSubmitButton();
        } else {
            TextValidator.Result result = TextValidator.Result.EMAIL_DUPLICATED;
            fragment.updateFieldIcon(field, 2);
            field.setResult(result);
            // A non-empty errorMsg is shown as is; an empty one falls back to the duplicated-email
            // string.
            fragment.showFieldError(field, result, errorMsg);
            fragment.updateSubmitButton();
        }
    }
}
