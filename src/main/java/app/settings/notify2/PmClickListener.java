/*
 * Handles a click on its preference by opening the channel settings for PushChannel.PM_OR_CONV,
 * using the activity of the fragment passed to the constructor.
 */
package app.settings.notify2;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.push.notification.NotificationChannels;

public class PmClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment settings;

    public PmClickListener(NotificationSettingsFragment message) {
        settings = message;
    }

    @Override
    public boolean onPreferenceClick(Preference message) {
        NotificationChannels.Companion.openChannelSettings(settings.activity,
                PushChannel.PM_OR_CONV);
        return true;
    }

}
