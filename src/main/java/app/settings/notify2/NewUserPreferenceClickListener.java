/*
 * Click listener that opens the system notification settings for PushChannel.NEW_USER through
 * NotificationChannels.Companion, using the settings fragment's activity.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.push.notification.NotificationChannels;

import com.syledor.tapatalkpro.push.PushChannel;

public class NewUserPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment settings;

    public NewUserPreferenceClickListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        NotificationChannels.Companion companion = NotificationChannels.Companion;
        companion.openChannelSettings(this.settings.activity, PushChannel.NEW_USER);
        // Returning true reports the click as handled.
        return true;
    }
}
