/*
 * Lets the user pick the start of the silent period. A click opens a 24-hour TimePickerDialog
 * seeded from the fragment's hourOfDay and minuteOfHour. Confirming puts the time into the
 * fragment's calendar and replaces the static start text currentTimeText. The shared range is then
 * rebuilt from that text and the static silentEndTime set by the end-time listeners. The start
 * time and range are saved under "silent_begin" and "time_scope", and the start and silent-mode
 * summaries are refreshed.
 */
package app.settings.notify2;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.TimePicker;

import java.util.Calendar;

public class SilentStartPickerListener implements Preference.OnPreferenceClickListener {

    public final NotificationSettingsFragment owner;
    public final SharedPreferences preferences;

    public SilentStartPickerListener(NotificationSettingsFragment settings, SharedPreferences preferences) {
        this.owner = settings;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(owner.activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        owner.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        owner.calendar.set(Calendar.MINUTE, minute);
                        // Example: if formatTime returns "22:00" and silentEndTime is "08:00", the
                        // range becomes "22:00 ~ 08:00".
                        NotificationSettingsFragment.currentTimeText = owner.formatTime();
                        NotificationSettingsFragment.silentTimeRange = NotificationSettingsFragment.currentTimeText + " ~ " +
                                NotificationSettingsFragment.silentEndTime;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("silent_begin", owner.formatTime());
                        editor.putString("time_scope", NotificationSettingsFragment.silentTimeRange);
                        // commit writes synchronously, so the summaries below read the values just
                        // saved.
                        editor.commit();
                        // The "00:00" fallback shows only when nothing is stored under
                        // "silent_begin".
                        owner.startTimePref.setSummary(preferences.getString("silent_begin", "00:00"));
                        owner.silentModePref.setSummary(NotificationSettingsFragment.silentTimeRange);    }
                }, owner.hourOfDay, owner.minuteOfHour, true);
        timePickerDialog.show();
        return true;
    }
}
