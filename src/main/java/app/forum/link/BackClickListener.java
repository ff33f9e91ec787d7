/*
 * Handles the back control on the forum search screen. It logs a back-click event to the analytics
 * tracker, hides the soft keyboard for the search input, then finishes the activity.
 */
package app.forum.link;

import android.view.View;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.melvodex.base.analytics.MelvodexTracker;

public class BackClickListener implements View.OnClickListener {
    public final ObForumSearchActivity activity;

    public BackClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MelvodexTracker.getInstance().logEventWithParam("ob_search_click", "Type", "Back");
        AppUtils.hideKeyboardView(activity, activity.searchInput);
        activity.finish();
    }
}
