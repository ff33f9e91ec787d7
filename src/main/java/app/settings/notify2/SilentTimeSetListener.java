/*
 * Applies the time picked in the dialog as the silent-period start. It sets the hour and minute on
 * the fragment's shared calendar and rebuilds the static range text from that start and the static
 * end time. It then saves both values and refreshes two summaries.
 */
package app.settings.notify2;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import java.util.Calendar;

public final class SilentTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final NotificationSettingsFragment settings;
    public final SharedPreferences prefs;

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {

        settings.calendar.set(Calendar.HOUR_OF_DAY, hour);
        settings.calendar.set(Calendar.MINUTE, minute);
        NotificationSettingsFragment.currentTimeText = settings.formatTime();
        // Example: if formatTime gives "22:30" and silentEndTime is "07:00", the range becomes
        // "22:30 ~ 07:00".
        NotificationSettingsFragment.silentTimeRange = NotificationSettingsFragment.currentTimeText + " ~ " + NotificationSettingsFragment.silentEndTime;


        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("silent_begin", settings.formatTime());
        editor.putString("time_scope", NotificationSettingsFragment.silentTimeRange);
        editor.apply();

        // apply updates the in-memory values at once, so this read already sees the new start;
        // "00:00" is only a fallback.
        settings.startTimePref.setSummary(prefs.getString("silent_begin", "00:00"));
        settings.silentModePref.setSummary(NotificationSettingsFragment.silentTimeRange);
    }

    public SilentTimeSetListener(NotificationSettingsFragment settings, SharedPreferences prefs) {
        this.settings = settings;
        this.prefs = prefs;
    }
}
