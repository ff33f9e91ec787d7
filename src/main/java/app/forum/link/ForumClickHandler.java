/*
 * Reacts to clicks on onboarding forum search items. The no-data item retries the search; any
 * other item toggles that forum in the activity's selection. The search button stays enabled only
 * while at least one forum is selected.
 */
package app.forum.link;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

public class ForumClickHandler implements ClickListener {
    public final ObForumSearchActivity activity;

    public ForumClickHandler(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOnboardingClick(OnboardingClickName clickName, Object data, int position) {
        if (OnboardingClickName.Interest_NetWork_No_data_Click == clickName) {
            activity.performSearch();
        } else {
            // Every other click name must carry a forum in data, or the cast throws.
            MelvodexForum forum = (MelvodexForum) data;
            ForumLinkHelper.setForumFavorite(forum, activity);
            // contains and remove rely on MelvodexForum equality, so a second tap on the same
            // forum removes it.
            if (activity.forumList.contains(data)) {
                activity.forumList.remove(data);
            } else {
                activity.forumList.add(forum);
            }
            // An empty selection, for example after removing the only forum, disables the button.
            if (activity.forumList.size() == 0) {
                activity.setSearchButtonEnabled(false);
            } else {
                activity.setSearchButtonEnabled(true);
            }
        }
    }
}
