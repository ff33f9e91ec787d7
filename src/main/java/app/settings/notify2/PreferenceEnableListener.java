/*
 * Enables the fragment's start-time and end-time preferences when the watched boolean preference
 * turns on, and disables both when it turns off, accepting the change either way.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class PreferenceEnableListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment settings;

    public PreferenceEnableListener(NotificationSettingsFragment settingsStore) {
        this.settings = settingsStore;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if (((Boolean) obj).booleanValue()) {
            settings.startTimePref.setEnabled(true);
            settings.endTimePref.setEnabled(true);
        } else {
            settings.startTimePref.setEnabled(false);
            settings.endTimePref.setEnabled(false);
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
