/*
 * On click, opens the system notification settings for the PENDING_POST_OR_TOPIC push channel from
 * the fragment's activity, and returns true so the click counts as handled.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.push.notification.NotificationChannels;

import com.syledor.tapatalkpro.push.PushChannel;

public class PendingPostClickListener implements Preference.OnPreferenceClickListener{

    public final NotificationSettingsFragment settings;

    public PendingPostClickListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        NotificationChannels.Companion.openChannelSettings(settings.activity, PushChannel.PENDING_POST_OR_TOPIC);
        return true;
    }
}
