/*
 * Adds spacing around search list items based on the adapter's items. A string followed directly
 * by a non-string gets 12 dp below it, and a first item that is not a string gets 12 dp above it.
 */
package app.forum.link;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    public final ObForumSearchActivity activity;

    public SearchItemDecoration(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The NO_POSITION check skips views without an adapter position; the size check keeps
        // position+1 inside the list, so the last item never gets bottom spacing.
        if (position != RecyclerView.NO_POSITION && position+1 < activity.adapter.getItems().size()) {
            if (activity.adapter.getItems().get(position) instanceof String
                    && !(activity.adapter.getItems().get(position+1) instanceof String)) {
                outRect.bottom = AppUtils.dpToPx(activity, 12);
            }
        }
        if (position == 0) {
            if (!(activity.adapter.getItems().get(position) instanceof String)) {
                outRect.top = AppUtils.dpToPx(activity, 12);
            }
        }
    }
}
