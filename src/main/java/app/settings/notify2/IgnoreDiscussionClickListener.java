/*
 * Opens an action dialog for one ignored discussion when its title is tapped. The dialog is titled
 * with the entry's caption, and the chosen action is passed to IgnoreUndoListener along with the
 * entry and the action adapter.
 */
package app.settings.notify2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

import app.post.data.ImageInfo;
import app.forum.ui.MoreActionAdapter;

public class IgnoreDiscussionClickListener implements View.OnClickListener {
    public final ImageInfo item;
    public final DiscussionIgnoreAdapter adapter;

    public IgnoreDiscussionClickListener(DiscussionIgnoreAdapter adapter, ImageInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Without a listener on the adapter the tap is ignored, and a set listener must be an
        // IgnoreFeedListener for the cast to succeed.
        if (adapter.listener != null) {
            FeedIgnoreDiscussionActivity activity = ((IgnoreFeedListener) adapter.listener).activity;
            Activity hostActivity = activity.hostActivity;
            MoreActionAdapter actionAdapter = new MoreActionAdapter(hostActivity, 5, null, "channel_feedsetting_ignorediscussion");
            // The actions are built before the adapter is handed to the dialog builder.
            actionAdapter.buildActions();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostActivity);
            String title = item.caption;
            builder.setAdapter(actionAdapter, new IgnoreUndoListener(activity, actionAdapter, item));
            builder.setTitle(title);
            builder.create().show();
        }
    }

}
