/*
 * Forwards a boolean preference change to the fragment's push helper under NT_AWARD, as 1 for true
 * and 0 for false.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class NtAwardPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment settings;

    public NtAwardPreferenceListener(NotificationSettingsFragment settingsStore) {
        this.settings = settingsStore;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        // A non-Boolean value would throw ClassCastException.
        settings.pushHelper.updateSetting("NT_AWARD", ((Boolean) o).booleanValue() ? 1 : 0);
        return true;
    }
}
