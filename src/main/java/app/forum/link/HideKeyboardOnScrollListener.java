/*
 * Hides the soft keyboard of the search input whenever the list enters any scroll state other than
 * idle, that is, when it starts being dragged or settling.
 */
package app.forum.link;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

public class HideKeyboardOnScrollListener extends RecyclerView.OnScrollListener {
    public final ObForumSearchActivity activity;

    public HideKeyboardOnScrollListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Going back to idle does not reopen the keyboard.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            AppUtils.hideKeyboardView(activity, activity.searchInput);
        }
    }
}
