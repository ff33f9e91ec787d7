/*
 * Lets the user pick the end of the silent period. A click opens a 24-hour TimePickerDialog
 * starting at the fragment's hourOfDay and minuteOfHour. On confirmation the picked time goes into
 * the fragment's shared calendar. The formatted end time and the combined "start ~ end" text are
 * kept in static fields of NotificationSettingsFragment, which the start-time listeners also read
 * and write. Both strings are then saved under "silent_end" and "time_scope" and shown as
 * summaries.
 */
package app.settings.notify2;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.TimePicker;

import java.util.Calendar;

public class SilentEndPickerListener implements Preference.OnPreferenceClickListener {

    public final NotificationSettingsFragment owner;
    public final SharedPreferences preferences;

    public SilentEndPickerListener(NotificationSettingsFragment settings, SharedPreferences preferences) {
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
                        // formatTime is called only after the picked hour and minute are in the
                        // calendar. currentTimeText holds the start side: if it is "22:00" and
                        // formatTime gives "07:30", the range becomes "22:00 ~ 07:30".
                        NotificationSettingsFragment.silentEndTime = owner.formatTime();
                        NotificationSettingsFragment.silentTimeRange = NotificationSettingsFragment.currentTimeText + " ~ " +
                                NotificationSettingsFragment.silentEndTime;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("silent_end", owner.formatTime());
                        editor.putString("time_scope", NotificationSettingsFragment.silentTimeRange);
                        // commit writes synchronously, so the value read back just below is the
                        // one saved here.
                        editor.commit();
                        // The "08:00" fallback appears only when nothing is stored under
                        // "silent_end".
                        owner.endTimePref.setSummary(preferences.getString("silent_end", "08:00"));
                        owner.silentModePref.setSummary(NotificationSettingsFragment.silentTimeRange);
                    }
                }, owner.hourOfDay, owner.minuteOfHour, true);
        timePickerDialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
