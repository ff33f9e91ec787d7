/*
 * Decides how a register-form field looks after each validation pass, and sets the field icon and
 * submit-button state through the host fragment. Results produced while the user types are shown
 * only as neutral or as a success. Errors are shown, and the email existence check is started,
 * when validation comes from a focus change. That check sets the email field to PROCESSING and
 * passes the result on to an EmailCheckCallback.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

import app.onboarding.EmailCheckRequest;
import app.text.StringHelper;
import app.util.StringUtils;

/**
 * Validation callback for the register form fields.
 * Updates the field icons and the submit button, and starts the email check
 * once the email field validates.
 */
class FieldValidationListener implements AutoValidateEditText.ValidationListener {

    private final EmailRegisterFragment host;

    FieldValidationListener(EmailRegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onFieldValidated(AutoValidateEditText field, TextValidator.Result result, boolean fromFocusChange) {
        // The email field is never judged while the user types. Its result is reset to NAN, so a
        // half-typed address shows no icon and does not count toward the submit button.
        if (!fromFocusChange && field == host.emailEdit) {
            field.setResult(TextValidator.Result.NAN);
            host.updateFieldIcon(field, 0);
            host.updateSubmitButton();
        } else if (!fromFocusChange && (result.isLengthTooShort() || result == TextValidator.Result.INVALID_EMAIL)) {
            // While typing, a value that is too short or not yet a valid email stays neutral
            // instead of showing an error.
            host.updateFieldIcon(field, 0);
            host.updateSubmitButton();
        } else if ((!fromFocusChange || result != TextValidator.Result.EMPTY) && (result != TextValidator.Result.NAN)) {
            if (result.isSuccess()) {
                host.updateFieldIcon(field, 1);
                // The error tip is hidden when the form becomes submittable, or when the tip
                // belongs to this field.
                if (host.updateSubmitButton() || host.errorView == field) {
                    host.errorTip.setVisibility(View.GONE);
                }

                // The server check runs only once the email field loses focus with a valid value.
                // The field stays in PROCESSING until EmailCheckCallback reports back.
                if (fromFocusChange && field == host.emailEdit) {
                    String email = StringHelper.getTrimmedValidatedText(field);
                    field.setResult(TextValidator.Result.PROCESSING);
                    host.updateFieldIcon(field, 3);
                    host.updateSubmitButton();
                    if (!StringUtils.isEmptyString(host.bindUsername)) {
                        host.username = host.bindUsername;
                    } else {
                        host.username = email.contains("@") ? email.substring(0, email.indexOf("@")) : "";
                    }

                    EmailCheckRequest checker = new EmailCheckRequest(host.activity);
                    checker.checkEmailExists(email, host.username, new EmailCheckCallback(host, field));
                }
            } else {
                // A failed result shows an error only for focus changes or for failures that are
                // not length or email-format failures.
                host.updateFieldIcon(field, 2);
                host.updateSubmitButton();
                host.showFieldError(field, result, "");
            }
        } else {
            host.updateFieldIcon(field, 0);
            host.updateSubmitButton();
        }
    }
}
