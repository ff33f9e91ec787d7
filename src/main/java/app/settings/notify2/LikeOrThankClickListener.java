/*
 * When the preference is tapped, opens the channel settings for PushChannel.LIKE_OR_THANK through
 * NotificationChannels, using the settings fragment's activity. Returns true so the click counts
 * as handled.
 */
package app.settings.notify2;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.push.notification.NotificationChannels;

public class LikeOrThankClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment settings;

    public LikeOrThankClickListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        NotificationChannels.Companion companion = NotificationChannels.Companion;
        companion.openChannelSettings(settings.activity, PushChannel.LIKE_OR_THANK);
        return true;
    }
}
