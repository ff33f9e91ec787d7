/*
 * On click, opens the system notification settings for the NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM push
 * channel from the fragment's activity, and returns true to mark the click as handled.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.push.notification.NotificationChannels;

import com.syledor.tapatalkpro.push.PushChannel;

public class NewTopicClickListener implements Preference.OnPreferenceClickListener{

    public final NotificationSettingsFragment settings;

    public NewTopicClickListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        NotificationChannels.Companion.openChannelSettings(settings.activity, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM);
        return true;
    }
}
