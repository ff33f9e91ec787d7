/*
 * Click listener that asks NotificationChannels to open the app's notification settings for the
 * fragment's current activity, returning true so the click counts as handled.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.push.notification.NotificationChannels;

public class RefreshClickListener implements Preference.OnPreferenceClickListener{
    public final NotificationSettingsFragment owner;

    public RefreshClickListener(NotificationSettingsFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public boolean onPreferenceClick(Preference it) {
        NotificationChannels.Companion.openAppNotificationSettings(this.owner.activity);
        return true;
    }
}
