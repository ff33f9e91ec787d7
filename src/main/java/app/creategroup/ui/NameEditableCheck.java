/*
 * Enabled check for an upload-menu entry that holds only while the settings screen's activity is
 * alive, looked up through the callback each time it is asked.
 */
package app.creategroup.ui;

import app.forum.cache.AppUtils;
import app.onboarding.widget.UploadMenuDialog;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.SettingsItemCallback;

public class NameEditableCheck implements UploadMenuDialog.EnabledCheck {
    public final SettingsItemCallback owner;

    public NameEditableCheck(SettingsItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        return AppUtils.isActivityAlive(owner.activity.activity);
    }
}
