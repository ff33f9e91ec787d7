/*
 * Click handler that forwards each click to the static OnboardingAvatarFragment.onAvatarClicked
 * with the fragment it was built with; the clicked view is ignored.
 */
package app.onboarding2;

import android.view.View;

/** Delegates to OnboardingAvatarFragment.onAvatarEditClick(). */
class ContinueButtonClickListener implements View.OnClickListener {

    private final OnboardingAvatarFragment host;

    ContinueButtonClickListener(OnboardingAvatarFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        OnboardingAvatarFragment.onAvatarClicked(host);
    }
}
