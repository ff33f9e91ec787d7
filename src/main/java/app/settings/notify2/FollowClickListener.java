/*
 * Handles a click on its preference by opening the channel settings for PushChannel.FOLLOW, using
 * the activity held by the fragment passed to the constructor, and returns true.
 */
package app.settings.notify2;

import android.preference.Preference;

import com.syledor.tapatalkpro.push.PushChannel;

import app.push.notification.NotificationChannels;

public class FollowClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment settings;

    public FollowClickListener(NotificationSettingsFragment message) {
        settings = message;
    }

    @Override
    public boolean onPreferenceClick(Preference message) {
        NotificationChannels.Companion.openChannelSettings(settings.activity,
                PushChannel.FOLLOW);
        return true;
    }

}
