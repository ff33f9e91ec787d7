/*
 * Menu action that clears the group logo: it raises the logo-changed flag on the settings
 * activity, blanks the stored logo path and redraws row 0 of the settings list.
 */
package app.creategroup.ui;

import app.onboarding.widget.UploadMenuDialog;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.SettingsItemCallback;

public class ClearDescriptionAction implements UploadMenuDialog.UploadAction2 {
    public final SettingsItemCallback owner;

    public ClearDescriptionAction(SettingsItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.isLogoChanged = true;
        NewGroupSettingsActivity activity = owner.activity;
        activity.formData.logoPath = "";
        activity.settingsAdapter.notifyItemChanged(0);
    }
}
