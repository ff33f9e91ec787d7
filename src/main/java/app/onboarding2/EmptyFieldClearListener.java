package app.onboarding2;

import android.view.View;

import app.util.StringUtils;

/**
 * Clears the email field on focus change when its text counts as empty.
 */
class EmptyFieldClearListener implements View.OnFocusChangeListener {

    private final EmailRegisterFragment host;

    EmptyFieldClearListener(EmailRegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Runs on both focus gain and focus loss; text that isEmptyString counts as empty is
        // replaced with a truly empty string.
        if (StringUtils.isEmptyString(host.emailEdit.getText().toString())) {
            host.emailEdit.setText("");
        }
    }
}
