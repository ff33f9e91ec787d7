/*
 * Preference change listener that sends the "NT_POST" setting through the owner fragment's
 * pushHelper, as 1 for true and 0 for false.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class PostPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment owner;

    public PostPreferenceChangeListener(NotificationSettingsFragment notificationSettingsFragment) {
        this.owner = notificationSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        NotificationSettingsFragment owner = this.owner;
        int value = ((Boolean) obj).booleanValue() ? 1 : 0;
        owner.pushHelper.updateSetting("NT_POST", value);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
