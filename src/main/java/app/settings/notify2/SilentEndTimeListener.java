/*
 * Applies a picked silent-period end time, with i as the hour and i2 as the minute. It runs the
 * same steps as the end-time picker: it stores the time in the fragment's calendar and refreshes
 * the static end text and "start ~ end" range shared with the start-time listeners. It then saves
 * both to preferences and updates the two summaries.
 */
package app.settings.notify2;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import java.util.Calendar;

public final class SilentEndTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final NotificationSettingsFragment fragment;
    public final SharedPreferences preferences;

    public SilentEndTimeListener(NotificationSettingsFragment fragment, SharedPreferences sharedPreferences) {
        this.fragment = fragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int i, int i2) {
        NotificationSettingsFragment fragment = this.fragment;
        SharedPreferences sharedPreferences = this.preferences;
        fragment.calendar.set(Calendar.HOUR_OF_DAY, i);
        fragment.calendar.set(Calendar.MINUTE, i2);
        NotificationSettingsFragment.silentEndTime = fragment.formatTime();
        NotificationSettingsFragment.silentTimeRange = NotificationSettingsFragment.currentTimeText + " ~ " + NotificationSettingsFragment.silentEndTime;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("silent_end", fragment.formatTime());
        edit.putString("time_scope", NotificationSettingsFragment.silentTimeRange);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the getString below already sees the new end time.
        edit.apply();
        // The "08:00" fallback shows only if no end time is stored.
        fragment.endTimePref.setSummary(sharedPreferences.getString("silent_end", "08:00"));
        fragment.silentModePref.setSummary(NotificationSettingsFragment.silentTimeRange);
    }
}
