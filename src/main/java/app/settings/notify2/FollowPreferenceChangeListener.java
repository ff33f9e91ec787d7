/*
 * Preference change listener that sends "NotificationFollow" through the fragment's pushHelper as
 * 1 for true and 0 for false.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class FollowPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment settings;

    public FollowPreferenceChangeListener(NotificationSettingsFragment notificationSettingsFragment) {
        this.settings = notificationSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        this.settings.pushHelper.updateSetting("NotificationFollow", ((Boolean) obj).booleanValue() ? 1 : 0);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
