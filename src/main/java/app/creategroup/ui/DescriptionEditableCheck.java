/*
 * Enabled check for an upload-menu entry. It returns true only while the settings screen's
 * activity is still alive, and reads that activity through the callback on every call.
 */
package app.creategroup.ui;

import app.forum.cache.AppUtils;
import app.onboarding.widget.UploadMenuDialog;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.SettingsItemCallback;

public class DescriptionEditableCheck implements UploadMenuDialog.EnabledCheck {
    public final SettingsItemCallback owner;

    public DescriptionEditableCheck(SettingsItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        return AppUtils.isActivityAlive(owner.activity.activity);
    }
}
