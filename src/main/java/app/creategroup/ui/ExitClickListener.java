/*
 * Handles a dialog button by closing ManageGroupActivity and then sending a delete-group
 * moderation request for the activity's forum id through ForumHelper.
 */
package app.creategroup.ui;

import android.content.DialogInterface;

import app.forum.follow.ForumHelper;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

public class ExitClickListener implements DialogInterface.OnClickListener {
    public final ManageGroupActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        // finish() only schedules the activity to close, so getForum() can still be read on the
        // next line.
        ForumHelper.sendModerateDeleteGroup(this.activity.getForum().getId());
    }

    public ExitClickListener(ManageGroupActivity activity) {
        this.activity = activity;
    }
}
