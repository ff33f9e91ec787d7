/*
 * Keeps only the activity and author name needed to build the notice, so the moderator argument is
 * dropped and checking never calls back into it.
 */
package app.feed.item;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.transition.ViewGroupUtilsApi14;

/**
 * When checked, shows the dialog built by ViewGroupUtilsApi14.createBanNoticeDialog for the author. Unchecking does
 * nothing.
 */
public class DeletePostCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final String realName;

    public DeletePostCheckListener(TopicModerator moderator, Activity activity, String realName) {
        this.activity = activity;
        this.realName = realName;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A new dialog is built on every switch to checked, so unchecking and checking again shows
        // the notice again.
        if (isChecked) {
            ViewGroupUtilsApi14.createBanNoticeDialog(activity, realName).show();
        }
    }
}
