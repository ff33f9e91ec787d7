/*
 * Preference change listener that sends the "NT_PM" setting through the owner fragment's
 * pushHelper as 1 for true and 0 for false.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class PmPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment owner;

    public PmPreferenceChangeListener(NotificationSettingsFragment notificationSettingsFragment) {
        this.owner = notificationSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        NotificationSettingsFragment owner = this.owner;
        int value = ((Boolean) obj).booleanValue() ? 1 : 0;
        owner.pushHelper.updateSetting("NT_PM", value);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
