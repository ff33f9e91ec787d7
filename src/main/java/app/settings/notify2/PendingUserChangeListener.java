/*
 * Sends the pending-user notification toggle to the settings fragment's pushHelper under
 * NT_PENDING_USER, as 1 when switched on and 0 when off, and returns true so the change is kept.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class PendingUserChangeListener implements Preference.OnPreferenceChangeListener {

    public final NotificationSettingsFragment settings;

    public PendingUserChangeListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = (boolean) newValue;
        settings.pushHelper.updateSetting("NT_PENDING_USER", enabled ? 1 : 0);
        return true;
    }
}
