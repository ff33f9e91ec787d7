/*
 * Single callback through which onboarding rows report a click kind, its object and a position.
 */
package app.forum.link;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;

public interface ClickListener {
    void onOnboardingClick(OnboardingClickName clickName, Object clickObj, int position);
}
