/*
 * On click, opens the system notification settings for the PENDING_USER push channel from the
 * fragment's activity, and returns true so the click counts as handled.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.push.notification.NotificationChannels;

import com.syledor.tapatalkpro.push.PushChannel;

public class PendingUserClickListener implements Preference.OnPreferenceClickListener{

    public final NotificationSettingsFragment settings;

    public PendingUserClickListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        NotificationChannels.Companion.openChannelSettings(settings.activity, PushChannel.PENDING_USER);
        return true;
    }
}
