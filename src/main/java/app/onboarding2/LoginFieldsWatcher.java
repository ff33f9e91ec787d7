/*
 * Watches the login text fields and enables the login button only while both username and password
 * hold at least one character.
 */
package app.onboarding2;

import android.text.Editable;
import android.text.TextWatcher;

public class LoginFieldsWatcher implements TextWatcher {
    public final EmailLoginFragment holder;

    public LoginFieldsWatcher(EmailLoginFragment holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Both fields are read directly rather than the changed text, so one watcher works on
        // either field. For example, username "a" with an empty password keeps the button
        // disabled.
        if (holder.usernameInput.length() > 0 && holder.passwordInput.length() > 0) {
            holder.loginButton.setEnabled(true);
        } else {
            holder.loginButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
