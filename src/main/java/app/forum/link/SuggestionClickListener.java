/*
 * Applies a clicked suggestion string. It hides the keyboard and marks the search as submitted,
 * calling performSearch only when the suggestion differs from the query. It then writes the query
 * into the input with the cursor at its end and calls removeNonLoadingStrings on the adapter.
 */
package app.forum.link;

import android.view.View;

import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

public class SuggestionClickListener implements ItemClickListener {
    public final ObForumSearchActivity activity;

    public SuggestionClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        AppUtils.hideKeyboardView(activity, activity.searchInput);
        // SearchTextSubscriber skips one suggestion request while this flag is set.
        activity.searchSubmitted = true;
        if (!activity.query.equals(activity.adapter.getItems().get(position))) {
            activity.query = (String) activity.adapter.getItems().get(position);
            activity.performSearch();
        }
        activity.searchInput.setText(activity.query);
        activity.searchInput.setSelection(activity.query.length());
        activity.adapter.removeNonLoadingStrings();
    }
}
