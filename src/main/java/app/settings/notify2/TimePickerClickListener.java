/*
 * Opens a 24-hour time picker seeded with the fragment's stored hour and minute, and sends the
 * chosen time to a SilentEndTimeListener built from the same fragment and SharedPreferences.
 */
package app.settings.notify2;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;

public final class TimePickerClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment owner;
    public final SharedPreferences prefs;

    public TimePickerClickListener(NotificationSettingsFragment notificationSettingsFragment, SharedPreferences sharedPreferences) {
        this.owner = notificationSettingsFragment;
        this.prefs = sharedPreferences;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        NotificationSettingsFragment owner = this.owner;
        new TimePickerDialog(owner.activity, new SilentEndTimeListener(owner, this.prefs), owner.hourOfDay, owner.minuteOfHour, true).show();
        // Returning true reports the click as handled.
        return true;
    }
}
