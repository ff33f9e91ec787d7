/*
 * Turns the new Boolean from the checkbox into 1 or 0 and saves it under AF_POST through the
 * fragment's PushSettingsSaver. Returning true lets the preference keep the change.
 */
package app.settings.notify;

import android.preference.Preference;

public class AutoFollowPostListener implements Preference.OnPreferenceChangeListener {

    public final NotificationSettingsFragment fragment;

    public AutoFollowPostListener(final NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object object) {
        final int value = (Boolean) object? 1:0;
        fragment.autoFollowSettings.updateSetting("AF_POST", value);
        return true;
    }
}
