/*
 * Sends the "NT_NEW_USER" push setting through the fragment's pushHelper as 1 when the switch
 * turns on and 0 when it turns off.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class NewUserChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment settings;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        settings.pushHelper.updateSetting("NT_NEW_USER", (Boolean) o ? 1 : 0);
        // Returning true lets the preference store the new value.
        return true;
    }

    public NewUserChangeListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }
}
