/*
 * Switches the join activity to email login on click, by setting its function to "email_login" and
 * running showInitialFragment again.
 */
package app.onboarding2;

import android.view.View;

public class EmailLoginClickListener implements View.OnClickListener {
    public final OnboardingLoginFragment fragment;

    public EmailLoginClickListener(OnboardingLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (null != fragment.activity) {
            fragment.activity.function = "email_login";
            fragment.activity.showInitialFragment();
        }
    }
}
