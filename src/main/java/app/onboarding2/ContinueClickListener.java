/*
 * Click listener that passes the fragment it holds to the static
 * OnboardingAvatarFragment.onAvatarClicked on every click, without looking at the clicked view.
 */
package app.onboarding2;

import android.view.View;

/** Delegates to OnboardingAvatarFragment.onAvatarEditClick(). */
class ContinueClickListener implements View.OnClickListener {

    private final OnboardingAvatarFragment host;

    ContinueClickListener(OnboardingAvatarFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        OnboardingAvatarFragment.onAvatarClicked(host);
    }
}
