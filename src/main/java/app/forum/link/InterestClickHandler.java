package app.forum.link;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/**
 * Sends onboarding clicks to the presenter. Any name other than retry or skip is treated as a
 * forum click.
 */
public final class InterestClickHandler implements ClickListener {
    public final InterestPresenter presenter;

    public InterestClickHandler(InterestPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onOnboardingClick(OnboardingClickName name, Object item, int position) {
        if (OnboardingClickName.Interest_NetWork_No_data_Click == name) {
            presenter.loadForums(presenter.activity.getSelectedTagMap());
        } else if (OnboardingClickName.Skip_Click == name) {
            presenter.activity.goNextStep();
        } else {
            ObInterestActivity activity = presenter.activity;
            if (activity instanceof ObInterestActivity) {
                // In the fallback branch, item must be a MelvodexForum or the cast throws, so
                // every other click name must be handled above.
                ForumSelectionHelper.onForumClick((MelvodexForum) item, activity);
                // Toggle the clicked forum in the selected forums
                ArrayList selectedForums = presenter.activity.forums;
                // Toggles the item in the selected forums. A second click on the same forum
                // removes it.
                if (selectedForums.contains(item)) {
                    selectedForums.remove(item);
                } else {
                    selectedForums.add(item);
                }
            }
        }
    }
}
