/*
 * Empties the held activity's search input when its view is clicked, and does nothing else.
 */
package app.forum.link;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

public class ClearClickListener implements View.OnClickListener {
    public final ObForumSearchActivity activity;

    public ClearClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
