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
        NotificationChannels.NotificationChannelHelper companion = NotificationChannels.companion;
        // Opens the system settings page for the like-or-thank channel; returning true marks the
        // click handled.
        NotificationChannels.NotificationChannelHelper.openChannelSettings(settings.activity, PushChannel.LIKE_OR_THANK);
        return true;
    }
}
