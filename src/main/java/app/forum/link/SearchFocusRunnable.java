/*
 * Gives the search input focus first and then opens the soft keyboard for it, so the keyboard
 * targets the focused field.
 */
package app.forum.link;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

public class SearchFocusRunnable implements Runnable {
    public final ObForumSearchActivity activity;

    public SearchFocusRunnable(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchInput.requestFocus();
        AppUtils.showSoftInput2(activity, activity.searchInput);
    }
}
