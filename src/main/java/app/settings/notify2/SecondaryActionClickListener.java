/*
 * On click, opens the app-level system notification settings through NotificationChannels from the
 * fragment's activity, and returns true to mark the click as handled.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.push.notification.NotificationChannels;

public class SecondaryActionClickListener implements Preference.OnPreferenceClickListener{

    public final NotificationSettingsFragment settings;

    public SecondaryActionClickListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        NotificationChannels.Companion.openAppNotificationSettings(settings.activity);
        return true;
    }

}
