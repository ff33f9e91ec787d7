package app.settings.notify2;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Sets the silent-mode start time and rebuilds the combined range text.
 */
public class SilentStartPickerListener implements Preference.OnPreferenceClickListener {

    public final SettingsController owner;
    public final SharedPreferences preferences;

    public SilentStartPickerListener(SettingsController settings, SharedPreferences preferences) {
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
                        // The range is built from the new begin time and the end time currently
                        // held, e.g. "22:00 ~ 08:00".
                        SettingsController.silentBeginTime = SettingsController.formatTime(owner);
                        SettingsController.silentTimeRange = SettingsController.silentBeginTime + " ~ " +
                                SettingsController.silentEndTime;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("silent_begin", SettingsController.formatTime(owner));
                        editor.putString("time_scope", SettingsController.silentTimeRange);
                        // commit writes synchronously so the getString below reads the new value.
                        editor.commit();
                        // "00:00" is only a fallback if the key is somehow missing after the
                        // write.
                        owner.beginTimePref.setSummary(preferences.getString("silent_begin", "00:00"));
                        owner.silentModePref.setSummary(SettingsController.silentTimeRange);    }
                }, owner.hourOfDay, owner.minuteOfHour, true);
        timePickerDialog.show();
        return true;
    }
}
