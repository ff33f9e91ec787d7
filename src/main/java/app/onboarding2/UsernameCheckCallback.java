/*
 * Applies a username-availability result to the bind screen. A duplicate marks the username field
 * as duplicated, sets icon state 2 and shows the given error message. Otherwise it marks success,
 * sets icon state 1 and shows an empty message. The done button is refreshed in both cases, so its
 * state follows the latest check.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

import app.onboarding.UsernameCheckRequest;

public class UsernameCheckCallback implements UsernameCheckRequest.UsernameCheckCallback {

    public final BindTidFragment holder;

    public UsernameCheckCallback(BindTidFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(Boolean isDuplicate, String errorMsg) {
        if (isDuplicate) {
            holder.usernameEdit.setResult(TextValidator.Result.USERNAME_DUPLICATED);
            holder.updateFieldIcon(holder.usernameEdit, 2);
            holder.showFieldError(holder.usernameEdit, TextValidator.Result.USERNAME_DUPLICATED, errorMsg);
        } else {
            holder.usernameEdit.setResult(TextValidator.Result.SUCCESS);
            holder.updateFieldIcon(holder.usernameEdit, 1);
            holder.showFieldError(holder.usernameEdit, TextValidator.Result.SUCCESS, "");
        }
        holder.updateDoneButton();
    }
}
