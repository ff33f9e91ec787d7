/*
 * Handles a choice in the action menu shown for an ignored discussion. The chosen label is read
 * from the MoreActionAdapter at the clicked position, and only "undo_ignore", compared ignoring
 * case, does anything. That choice drops the item from the activity's ignore list adapter and
 * refreshes it. When the list is then empty, the content layout is hidden and the empty layout
 * shown.
 */
package app.settings.notify2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import app.forum.ui.MoreActionAdapter;
import app.post.data.ImageInfo;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

public class IgnoreUndoListener implements DialogInterface.OnClickListener {
    public final FeedIgnoreDiscussionActivity activity;
    public final MoreActionAdapter adapter;
    public final ImageInfo ignoredItem;

    public IgnoreUndoListener(FeedIgnoreDiscussionActivity activity, MoreActionAdapter adapter, ImageInfo ignoredItem) {
        this.activity = activity;
        this.adapter = adapter;
        this.ignoredItem = ignoredItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row index and is used directly as the adapter position.
        String action = this.adapter.getItem(which);
        int mode = this.adapter.mode;
        if (action.equalsIgnoreCase("undo_ignore")) {
            final ImageInfo copy = ignoredItem;
            final String discussionTitle = ignoredItem.caption;
            Activity host = activity.selfActivity;
            if (activity.ignoreFeedAdapter != null) {
                // Removal relies on the list's own equality, and the adapter is refreshed only
                // when the item was actually present.
                if (activity.ignoreFeedAdapter.getItems().contains(copy)) {
                    activity.ignoreFeedAdapter.getItems().remove(copy);
                    activity.ignoreFeedAdapter.notifyDataSetChanged();
                }
                // The empty check runs whether or not anything was removed, so an already-empty
                // list also switches to the empty layout.
                if (activity.ignoreFeedAdapter.getItems().size() == 0) {
                    activity.contentLayout.setVisibility(View.GONE);
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }
}
