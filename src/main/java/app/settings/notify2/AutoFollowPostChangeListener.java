/*
 * Sends the "AF_POST" push setting through the fragment's pushHelper as 1 when the bound switch
 * turns on and 0 when it turns off.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class AutoFollowPostChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment settings;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        settings.pushHelper.updateSetting("AF_POST", (Boolean) o ? 1 : 0);
        // Returning true accepts the change, so the preference stores the new value.
        return true;
    }

    public AutoFollowPostChangeListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }
}
