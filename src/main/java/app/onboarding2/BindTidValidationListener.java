/*
 * Handles each validation result from the Tid form's username and password fields by setting the
 * field icon, refreshing the done button and, on failure, showing an error. A username that passes
 * while focused also starts a server check for an existing name, answered through
 * UsernameCheckCallback.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

import app.onboarding.UsernameCheckRequest;
import app.text.StringHelper;

public class BindTidValidationListener implements AutoValidateEditText.ValidationListener {
    public final BindTidFragment fragment;

    public BindTidValidationListener(BindTidFragment bindTidFragment) {
        fragment = bindTidFragment;
    }

    @Override
    public void onFieldValidated(AutoValidateEditText editText,
                                 TextValidator.Result result, boolean focusIn) {
        // Each time the username field reports without focus, its result is reset to NAN and its
        // icon cleared.
        if (!focusIn && editText == fragment.usernameEdit) {
            editText.setResult(TextValidator.Result.NAN);
            fragment.updateFieldIcon(editText, 0);
            fragment.updateDoneButton();
        } else if ((focusIn && result == TextValidator.Result.EMPTY) || result == TextValidator.Result.NAN) {
            fragment.updateFieldIcon(editText, 0);
            fragment.updateDoneButton();
        } else if (result.isSuccess()) {
            fragment.updateFieldIcon(editText, 1);
            // The tip is hidden when both fields pass or when this field owned the error being
            // shown.
            if (fragment.updateDoneButton() || fragment.errorField == editText) {
                fragment.errorTipView.setVisibility(View.INVISIBLE);
            }
            if (focusIn && editText == fragment.usernameEdit) {
                String usernameTrimmed = StringHelper.getTrimmedValidatedText(fragment.usernameEdit);
                // Marks the username PROCESSING and shows the spinner before the asynchronous
                // check is sent.
                fragment.usernameEdit.setResult(TextValidator.Result.PROCESSING);
                fragment.updateFieldIcon(fragment.usernameEdit, 3);
                fragment.updateDoneButton();
                new UsernameCheckRequest(fragment.activity).checkUsernameExists(usernameTrimmed, new UsernameCheckCallback(fragment));
            }
        } else {
            fragment.updateFieldIcon(editText, 2);
            fragment.updateDoneButton();
            // An empty message makes showFieldError pick its text from the result's ordinal.
            fragment.showFieldError(editText, result, "");
        }
    }
}
