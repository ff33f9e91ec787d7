/*
 * Menu action that clears the group cover: it raises the cover-changed flag, blanks the stored
 * cover path and redraws row 0 of the settings list, the same row the logo clear refreshes.
 */
package app.creategroup.ui;

import app.onboarding.widget.UploadMenuDialog;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.SettingsItemCallback;

public class ClearNameAction implements UploadMenuDialog.UploadAction2 {
    public final SettingsItemCallback owner;

    public ClearNameAction(SettingsItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.isCoverChanged = true;
        NewGroupSettingsActivity activity = owner.activity;
        activity.formData.coverPath = "";
        activity.settingsAdapter.notifyItemChanged(0);
    }
}
