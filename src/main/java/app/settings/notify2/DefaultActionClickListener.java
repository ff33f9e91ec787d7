/*
 * Handles a click on its preference by opening the app's notification settings through
 * NotificationChannels, using the owning fragment's activity.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.push.notification.NotificationChannels;

public class DefaultActionClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment owner;

    public DefaultActionClickListener(NotificationSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference message) {
        NotificationChannels.Companion.openAppNotificationSettings(owner.activity);
        // True marks the click as handled.
        return true;
    }
}
