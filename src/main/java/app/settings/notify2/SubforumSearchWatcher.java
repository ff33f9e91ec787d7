/*
 * Filters AllSubforumListActivity's subforum list as the search text changes. After each edit it
 * empties the adapter and shows the loading view. It then starts a SubforumSearchThread for
 * non-blank text or restores the full list for blank text.
 */
package app.settings.notify2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

import app.util.StringUtils;

public class SubforumSearchWatcher implements TextWatcher {

    public final AllSubforumListActivity activity;

    public SubforumSearchWatcher(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
        String search = String.valueOf(editable);
        // Nothing happens until the adapter exists and the full list has entries, so early typing
        // leaves the view untouched.
        if (activity.subforumAdapter == null || activity.subforumList == null || activity.subforumList.size() == 0) {
            return;
        }
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.noResultView.setVisibility(View.GONE);

        // The visible items are cleared first so stale matches never show while a new search runs.
        activity.subforumAdapter.getItems().clear();
        activity.subforumAdapter.notifyDataSetChanged();

        // The text is trimmed before the blank check.
        if (!StringUtils.isEmptyString(search.trim())) {
            // Each qualifying edit starts its own thread with the untrimmed text.
            new SubforumSearchThread(activity, search).start();
        } else {
            activity.showAllSubforums();
        }
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {


    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }
}
