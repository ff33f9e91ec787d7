/*
 * Opens a 24-hour TimePickerDialog for the silent-period start, seeded with the fragment's
 * hourOfDay and minuteOfHour. The picked time is handed to a SilentTimeSetListener built with the
 * same fragment and preferences.
 */
package app.settings.notify2;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;

public final class SilentStartClickListener implements Preference.OnPreferenceClickListener {
    public final NotificationSettingsFragment fragment;
    public final SharedPreferences preferences;

    public SilentStartClickListener(NotificationSettingsFragment fragment, SharedPreferences sharedPreferences) {
        this.fragment = fragment;
        this.preferences = sharedPreferences;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        NotificationSettingsFragment fragment = this.fragment;
        SharedPreferences sharedPreferences = this.preferences;
        new TimePickerDialog(fragment.activity, new SilentTimeSetListener(fragment, sharedPreferences), fragment.hourOfDay, fragment.minuteOfHour, true).show();
        // Returning true marks the click as consumed.
        return true;
    }
}
